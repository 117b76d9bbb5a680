/*
 * Prints each line at once to standard error, with no buffering, filtering or level check; empty
 * fields leave empty brackets.
 */
package common.log;

import java.util.Date;

/** Writes one log line with the time and the caller's six fields to standard error. */
public class Logger {
    public void writeLog(String level, String ip, String user, String className, String method, String message) {
        System.err.println(new Date() + " " + level + " [" + ip + "][" + user + "] " + className + "." + method + ": " + message);
    }
}
