/*
 * Small static helpers that turn nulls and blanks into defaults and escape text for SQL literals
 * and XML.
 */
package common.utils;

public class Utils {
    /** null gives "", anything else is trimmed. */
    public static String nullToSpace(String s) {
        return s == null ? "" : s.trim();
    }

    public static String nullToDefault(String s, String def) {
        // Only null is replaced; an empty or blank string is returned as it is.
        return s == null ? def : s;
    }

    /** A null or blank tenant is "DBA". */
    public static String getTenantID(String tenantID) {
        return (tenantID == null || tenantID.trim().equals("")) ? "DBA" : tenantID.trim();
    }

    /** Doubles single quotes for use inside an SQL literal. */
    public static String pasteStr(String s) {
        return s == null ? "" : s.replace("'", "''");
    }

    public static int emptyStrToInteger(String s) {
        // Blank gives 0; any other text must be a whole number, or parseInt throws
        // NumberFormatException.
        return (s == null || s.trim().equals("")) ? 0 : Integer.parseInt(s.trim());
    }

    /** Escapes the five XML special characters for element text. */
    public static String specialCharForXml(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first so the & of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
