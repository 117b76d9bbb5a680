/*
 * Stand-in for the SQL Anywhere database server and its JDBC driver, which cannot be had here.
 * URLs "jdbc:sqlanywhere-h2:<H2 database>" are handed on to H2 in MODE=MSSQLServer, which already
 * reads this code's dialect (select top, isnull, + on strings, several statements in one execute,
 * {call} procedures). On the way the driver adds only what H2 lacks:
 *  - the aggregate list(x), the values joined by "," (ListAggregate);
 *  - "update A as x, B as y set ... where ..." becomes H2's
 *    "merge into A as x using B as y on (...) when matched then update set ...";
 *  - "insert into T values (...)" with fewer values than T has columns names T's first columns.
 * Nothing else is changed. A real deployment points db.properties at its own server.
 */
package sqlanywhere;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver {
    public static final String PREFIX = "jdbc:sqlanywhere-h2:";

    private static final Pattern MULTI_UPDATE = Pattern.compile(
            "^\\s*update\\s+(\\w+\\s+as\\s+\\w+)\\s*,\\s*(\\w+\\s+as\\s+\\w+)\\s+set\\s+(.+?)\\s+where\\s+(.+?)[\\s;]*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SHORT_INSERT = Pattern.compile(
            "^\\s*insert\\s+into\\s+(\\w+)\\s+values\\s*\\((.*)\\)[\\s;]*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String h2 = url.substring(PREFIX.length());
        int semi = h2.indexOf(';');
        h2 = semi < 0 ? h2 + ";MODE=MSSQLServer" : h2.substring(0, semi) + ";MODE=MSSQLServer" + h2.substring(semi);
        final Connection target = new org.h2.Driver().connect("jdbc:h2:" + h2, info);
        Statement st = target.createStatement();
        st.execute("CREATE AGGREGATE IF NOT EXISTS LIST FOR \"" + ListAggregate.class.getName() + "\"");
        st.close();
        return (Connection) wrap(target, Connection.class, target);
    }

    /** A proxy that rewrites the SQL text handed to target's methods and wraps the statements it makes. */
    private static Object wrap(final Object target, Class type, final Connection connection) {
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (args != null && args.length > 0 && args[0] instanceof String
                        && (name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch"))) {
                    args[0] = rewrite((String) args[0], connection);
                }
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (name.equals("createStatement")) {
                    return wrap(result, Statement.class, connection);
                }
                return result;
            }
        });
    }

    /**
     * Only this stub rewrites statement text; the SQL Anywhere driver hands statements to its
     * server as written. Here only the first pattern that matches applies, and a short insert is
     * changed only when the table has more columns than values given.
     */
    static String rewrite(String sql, Connection connection) throws SQLException {
        Matcher m = MULTI_UPDATE.matcher(sql);
        if (m.matches()) {
            return "merge into " + m.group(1) + " using " + m.group(2) + " on (" + m.group(4)
                    + ") when matched then update set " + m.group(3);
        }
        m = SHORT_INSERT.matcher(sql);
        if (m.matches()) {
            int values = countValues(m.group(2));
            ResultSet rs = connection.getMetaData().getColumns(null, null, m.group(1).toUpperCase(), null);
            StringBuilder columns = new StringBuilder();
            int n = 0;
            while (rs.next()) {
                if (++n <= values) {
                    columns.append(n == 1 ? "" : ",").append(rs.getString("COLUMN_NAME"));
                }
            }
            rs.close();
            if (values < n) {
                return "insert into " + m.group(1) + "(" + columns + ") values (" + m.group(2) + ")";
            }
        }
        return sql;
    }

    /** The number of top-level, comma-separated values in a values list. */
    private static int countValues(String list) {
        int count = 1, depth = 0;
        boolean quoted = false;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                count++;
            }
        }
        return count;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
