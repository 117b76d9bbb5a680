/*
 * Reads db.properties once, in the single instance getInstance creates, and loads every driver
 * class the file lists. getConnection then turns a database name and a tenant into a fresh
 * DriverManager connection, and freeConnection closes it, so every caller must free what it gets.
 */
package common.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Hands out connections to a tenant's databases: "enter" holds the system tables, "usr" the
 * business tables. Each name's URL, user and password come from db.properties on the classpath;
 * "{tenant}" in a URL stands for the tenant. No pool: freeConnection closes the connection.
 */
public class DBConnectionManager {
    private static DBConnectionManager instance = null;
    private Properties props = new Properties();

    private DBConnectionManager() {
        try {
            InputStream in = DBConnectionManager.class.getResourceAsStream("/db.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
            // drivers is a comma-separated list; blank entries, such as the one an empty or absent
            // key gives, are skipped.
            String[] drivers = props.getProperty("drivers", "").split(",");
            for (int i = 0; i < drivers.length; i++) {
                if (!drivers[i].trim().equals("")) {
                    Class.forName(drivers[i].trim());
                }
            }
        } catch (Exception e) {
            // Any failure to read the file or load a driver stops construction, so getInstance
            // throws and keeps no instance, and the next call tries again.
            throw new RuntimeException("DBConnectionManager-->db.properties-->" + e.getMessage(), e);
        }
    }

    /**
     * Synchronized so two first callers cannot build two instances.
     */
    public static synchronized DBConnectionManager getInstance() {
        if (instance == null) {
            instance = new DBConnectionManager();
        }
        return instance;
    }

    public Connection getConnection(String name) {
        return getConnection(name, "DBA");
    }

    public Connection getConnection(String name, String tenantID) {
        if (tenantID == null || tenantID.trim().equals("")) {
            // A null or blank tenant falls back to "DBA", as Utils.getTenantID does.
            tenantID = "DBA";
        }
        String url = props.getProperty(name + ".url");
        if (url == null) {
            throw new RuntimeException("DBConnectionManager-->no database named " + name);
        }
        try {
            // Example: url "db/{tenant}/enter" with tenant " demo " gives "db/demo/enter". User
            // and password default to empty.
            return DriverManager.getConnection(url.replace("{tenant}", tenantID.trim()),
                    props.getProperty(name + ".user", ""), props.getProperty(name + ".password", ""));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * name is not used; the connection is simply closed.
     */
    public void freeConnection(String name, Connection con) {
        freeConnection(con);
    }

    public void freeConnection(Connection con) {
        try {
            // Null or already closed connections are ignored, so freeing twice does nothing more.
            if (con != null && !con.isClosed()) {
                con.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
