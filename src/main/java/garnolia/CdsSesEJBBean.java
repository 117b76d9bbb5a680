/*
 * Reads the drop-down lists of the tenant's enter database, filtered by type and use flag. The
 * type condition is built with one bind marker per requested type, and the lists come back as a
 * flat Vector in c_id order. The connection is always freed; failures are logged and rethrown as
 * an EJBException.
 */
package garnolia;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBException;

/** The drop-down lists of ts_cdslst (enter). */
public class CdsSesEJBBean {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    static Logger log = new Logger();

    /** id, name, id, name … of the lists whose c_typ is one of types ("D,C") and c_useflg is useflg. */
    public Collection cdsLstGetLst(String tenantID, String types, String useflg) {
        Vector vector = new Vector();
        Connection connection = null;
        try {
            connection = manager.getConnection("enter", Utils.getTenantID(tenantID));
            String[] typ = Utils.nullToSpace(types).split(",");
            String in = "";
            for (int i = 0; i < typ.length; i++) {
                in += (i == 0 ? "?" : ",?");
            }
            PreparedStatement cs = connection.prepareStatement(
                    "select c_id,c_nam from ts_cdslst where c_typ in (" + in + ") and c_useflg = ? order by c_id");
            for (int i = 0; i < typ.length; i++) {
                cs.setString(i + 1, typ[i].trim());
            }
            // useflg takes the marker after the types: index 3 for two types.
            cs.setString(typ.length + 1, useflg);
            ResultSet rs = cs.executeQuery();
            while (rs.next()) {
                // Each list adds two entries, so entry 2k is an id and entry 2k+1 is its name.
                vector.add(rs.getString(1));
                vector.add(rs.getString(2));
            }
            rs.close();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "CdsSesEJBBean", "cdsLstGetLst", e.getMessage());
            throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
        } finally {
            manager.freeConnection("enter", connection);
        }
        return vector;
    }
}
