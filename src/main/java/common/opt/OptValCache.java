/*
 * Holds option values in memory as tenant, then option id, then value. A tenant's map is made on
 * its first notification, a later value replaces an earlier one, and user is not stored.
 */
package common.opt;

import java.util.HashMap;
import java.util.Map;

/** The current option values per tenant; notifyOptVal records a changed one. */
public class OptValCache {
    private static OptValCache instance = new OptValCache();
    private Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();

    public static OptValCache getInstance() {
        return instance;
    }

    public synchronized void notifyOptVal(String tenantID, String user, String optId, String value) {
        Map<String, String> tenant = values.get(tenantID);
        if (tenant == null) {
            tenant = new HashMap<String, String>();
            values.put(tenantID, tenant);
        }
        tenant.put(optId, value);
    }
}
