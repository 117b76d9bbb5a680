/*
 * Shared constant naming the database DBConnectionManager opens for the business tables.
 */
package common.utils;

public class ConstTable {
    /** The users' (business tables') database. */
    public static final String DB_ENTUSR = "usr";
}
