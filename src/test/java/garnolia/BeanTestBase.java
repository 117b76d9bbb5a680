/*
 * Gives the bean tests a tenant per test method, plus small JDBC helpers that open a fresh
 * connection for each statement through DBConnectionManager. As a result, every statement is
 * committed at once and is seen by the bean's own connections. insert builds its marker list from
 * the value count and defers to update, value reads through rows, and col is the shorthand most
 * tests use to seed ts_moddspqry.
 */
package garnolia;

import common.db.DBConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestName;

/** Each test works in a tenant of its own: the test's name, with its own in-memory databases. */
public abstract class BeanTestBase {
    @Rule
    public TestName name = new TestName();

    protected String tenant() {
        // TestName holds the running method's name, so the tenant, and with it the {tenant} part
        // of each database URL, differs per test.
        return name.getMethodName();
    }

    /** Inserts one row: cols is a comma-separated column list, values are bound in order. */
    protected void insert(String db, String table, String cols, Object... values) throws Exception {
        // Three values give "?,?,?"; cols must name the same number of columns.
        String marks = String.join(",", java.util.Collections.nCopies(values.length, "?"));
        update(db, "insert into " + table + "(" + cols + ") values(" + marks + ")", values);
    }

    protected void update(String db, String sql, Object... values) throws Exception {
        Connection c = DBConnectionManager.getInstance().getConnection(db, tenant());
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        } finally {
            // Closing ends the statement too; no commit is needed, because a new connection starts
            // in auto-commit mode.
            c.close();
        }
    }

    /** The rows of a query, each as a list of its columns as trimmed Strings. */
    protected List<List<String>> rows(String db, String sql, Object... values) throws Exception {
        Connection c = DBConnectionManager.getInstance().getConnection(db, tenant());
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ResultSet rs = ps.executeQuery();
            List<List<String>> rows = new ArrayList<List<String>>();
            while (rs.next()) {
                List<String> row = new ArrayList<String>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // SQL null stays null so tests can tell it apart from an empty string.
                    row.add(rs.getString(i) == null ? null : rs.getString(i).trim());
                }
                rows.add(row);
            }
            return rows;
        } finally {
            c.close();
        }
    }

    /** The single value of a query, or null. */
    protected String value(String db, String sql, Object... values) throws Exception {
        List<List<String>> r = rows(db, sql, values);
        // null both when there is no row and when the first column is null.
        return r.isEmpty() ? null : r.get(0).get(0);
    }

    protected static <T> List<T> list(T... values) {
        return Arrays.asList(values);
    }

    /** A ts_moddspqry column: module, class, column, current name, display flag, open flag, order. */
    protected void col(String modnum, String clsnum, String colnum, String curnam, String dsplbl, String openflg,
            int ord) throws Exception {
        // The rest is filled from the arguments: c_coldftnam repeats curnam, c_cndlbl repeats
        // dsplbl, c_qryord is ord as text, c_srt is 0, the table is tba_goocod and c_mainflg is
        // empty.
        insert("enter", "ts_moddspqry", "c_modnum,c_clsnum,c_colnum,c_colcurnam,c_coldftnam,c_dsplbl,c_cndlbl,"
                + "c_openflg,c_ord,c_qryord,c_srt,c_tblnum,c_mainflg", modnum, clsnum, colnum, curnam, curnam, dsplbl,
                dsplbl, openflg, ord, String.valueOf(ord), 0, "tba_goocod", "");
    }
}
