/*
 * Loads sys.properties lazily on first use and serves both settings from that one Properties
 * object.
 */
package enterbean;

import java.io.InputStream;
import java.util.Properties;

/** System settings from sys.properties on the classpath. */
public class EntSys {
    private static Properties props = null;

    private static synchronized Properties props() {
        if (props == null) {
            Properties p = new Properties();
            try {
                InputStream in = EntSys.class.getResourceAsStream("/sys.properties");
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // props is set only after a successful load, so after a failure the next call
                // tries again.
                throw new RuntimeException("EntSys-->sys.properties-->" + e.getMessage(), e);
            }
            props = p;
        }
        return props;
    }

    /** Whether this is the hosted edition. */
    public static boolean getSysOnline() {
        // An absent key means "N"; only "Y", in any case and with any surrounding spaces, counts
        // as true.
        return "Y".equalsIgnoreCase(props().getProperty("sysonline", "N").trim());
    }

    /** The application server's folder, ending in a separator. */
    public static String getJbossPath() {
        return props().getProperty("jbosspath", "").trim();
    }
}
