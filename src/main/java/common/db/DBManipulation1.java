/*
 * Wraps one connection, opened at construction and held until disConnect, for running SQL text on
 * a named database. execSQL(sql) leaves its Statement open in statements so the caller can still
 * read the ResultSet; the other helpers close their own statement before returning. Call
 * disConnect once the last result set has been read; the object is not meant to be used
 * afterwards.
 */
package common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * One connection of database name for a tenant, from DBConnectionManager, with plain statement
 * helpers. disConnect closes what it opened and frees the connection.
 */
public class DBManipulation1 {
    private DBConnectionManager manager = DBConnectionManager.getInstance();
    private String name;
    private Connection connection;
    private ArrayList statements = new ArrayList();

    public DBManipulation1(String name, String tenantID) {
        this.name = name;
        this.connection = manager.getConnection(name, tenantID);
    }

    /** The open ResultSet of sql; disConnect closes it. */
    public ResultSet execSQL(String sql) throws Exception {
        Statement st = connection.createStatement();
        // Kept so disConnect can close it; closing the Statement also closes the ResultSet
        // returned here.
        statements.add(st);
        return st.executeQuery(sql);
    }

    /** Every row of sql, each as an ArrayList of its first n columns as Strings. */
    public ArrayList execSQL(String sql, int n) throws Exception {
        ArrayList list = new ArrayList();
        Statement st = connection.createStatement();
        try {
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                ArrayList row = new ArrayList();
                // JDBC columns are 1-based: with n = 2 each row holds columns 1 and 2, and an n
                // beyond the column count makes getString throw.
                for (int i = 1; i <= n; i++) {
                    row.add(rs.getString(i));
                }
                list.add(row);
            }
            rs.close();
        } finally {
            st.close();
        }
        return list;
    }

    public boolean execUpdate(String sql) throws Exception {
        Statement st = connection.createStatement();
        try {
            st.execute(sql);
        } finally {
            st.close();
        }
        // Failures surface as exceptions, so true is the only value returned.
        return true;
    }

    /** Runs each SQL string of sqlList in order, in one transaction. */
    public boolean execUpdate(ArrayList sqlList) throws Exception {
        if (sqlList.isEmpty()) {
            return true;
        }
        // The caller's auto-commit setting is saved so the finally block can restore it whatever
        // happens.
        boolean autoCommit = connection.getAutoCommit();
        connection.setAutoCommit(false);
        Statement st = connection.createStatement();
        try {
            for (int i = 0; i < sqlList.size(); i++) {
                st.execute((String) sqlList.get(i));
            }
            connection.commit();
        } catch (Exception e) {
            // A failing statement undoes all earlier ones of the list before the exception is
            // rethrown.
            connection.rollback();
            throw e;
        } finally {
            st.close();
            connection.setAutoCommit(autoCommit);
        }
        return true;
    }

    public void disConnect() throws Exception {
        for (int i = 0; i < statements.size(); i++) {
            ((Statement) statements.get(i)).close();
        }
        statements.clear();
        manager.freeConnection(name, connection);
    }
}
