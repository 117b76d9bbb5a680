/*
 * Builds the error text the beans throw; the literal "0" makes level 1 read "01".
 */
package codset;

import java.util.Date;

public class ExceptionHandle {
    /** The bean's error text: "date;0level;内部错误;message". */
    public static String exceptionHandle(int level, String message) {
        return new Date() + ";0" + level + ";内部错误;" + message;
    }
}
