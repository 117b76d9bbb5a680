/*
 * Part of the SQL Anywhere stand-in (see Driver): the aggregate list(x), which joins the non-null
 * values of x with ",", and gives "" when there are none.
 */
package sqlanywhere;

import java.sql.Connection;
import java.sql.Types;

import org.h2.api.AggregateFunction;

public class ListAggregate implements AggregateFunction {
    private StringBuilder values = null;

    public void init(Connection conn) {
    }

    public int getType(int[] inputTypes) {
        return Types.VARCHAR;
    }

    /**
     * Takes no delimiter or ordering, which SQL Anywhere's list accepts.
     */
    public void add(Object value) {
        if (value != null) {
            values = values == null ? new StringBuilder() : values.append(',');
            values.append(value);
        }
    }

    public Object getResult() {
        return values == null ? "" : values.toString();
    }
}
