// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): one column condition such as `a` = ?.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String column;
    private final String operation;
    private final Object value;
    private final Collection<?> values;

    /** value and each of values are already database values (Long, Double, String or null). */
    public Operator(String column, String operation, Object value, Collection<?> values) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.values = values;
    }

    /** Writes this operator as an UPDATE assignment: column = ?, also for a null value. */
    void appendAssignment(StringBuilder sql, List<Object> args) {
        sql.append(column).append(" = ?");
        args.add(value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column);
        if (values != null) {
            sql.append(' ').append(operation).append(" (");
            int i = 0;
            for (Object v : values) {
                sql.append(i++ == 0 ? "?" : ",?");
                args.add(v);
            }
            sql.append(')');
        } else if (value == null && (operation.equals("=") || operation.equals("!="))) {
            sql.append(operation.equals("=") ? " IS NULL" : " IS NOT NULL");
        } else if (operation.startsWith("IS ")) {
            sql.append(' ').append(operation);
        } else {
            sql.append(' ').append(operation).append(" ?");
            args.add(value);
        }
    }
}
