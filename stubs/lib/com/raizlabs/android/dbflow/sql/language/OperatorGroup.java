// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): conditions joined with AND / OR, in parentheses.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public static OperatorGroup clause(SQLOperator... operators) {
        OperatorGroup group = new OperatorGroup();
        for (SQLOperator operator : operators) {
            group.and(operator);
        }
        return group;
    }

    public OperatorGroup and(SQLOperator operator) {
        return add("AND", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return add("OR", operator);
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        separators.add(separator);
        operators.add(operator);
        return this;
    }

    boolean isEmpty() {
        return operators.isEmpty();
    }

    /** Writes the conditions without surrounding parentheses. */
    void appendInner(StringBuilder sql, List<Object> args) {
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                sql.append(' ').append(separators.get(i)).append(' ');
            }
            operators.get(i).appendConditionToQuery(sql, args);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append('(');
        appendInner(sql, args);
        sql.append(')');
    }
}
