// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the table part of a SELECT, DELETE or UPDATE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class From<T> {

    enum Kind { SELECT, DELETE, UPDATE }

    final Kind kind;
    final Class<T> table;
    private final IProperty[] columns;
    private final SQLOperator[] assignments;

    From(Kind kind, Class<T> table, IProperty[] columns, SQLOperator[] assignments) {
        this.kind = kind;
        this.table = table;
        this.columns = columns;
        this.assignments = assignments;
    }

    /** Writes the statement up to its WHERE clause. */
    void appendHead(StringBuilder sql, List<Object> args) {
        String tableName = FlowManager.getTableName(table);
        if (kind == Kind.DELETE) {
            sql.append("DELETE FROM ").append(tableName);
        } else if (kind == Kind.UPDATE) {
            sql.append("UPDATE ").append(tableName).append(" SET ");
            for (int i = 0; i < assignments.length; i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                if (assignments[i] instanceof Operator) {
                    ((Operator<?>) assignments[i]).appendAssignment(sql, args);
                } else {
                    assignments[i].appendConditionToQuery(sql, args);
                }
            }
        } else {
            sql.append("SELECT ");
            if (columns.length == 0) {
                sql.append('*');
            }
            for (int i = 0; i < columns.length; i++) {
                sql.append(i > 0 ? ", " : "").append(columns[i].getQuery());
            }
            sql.append(" FROM ").append(tableName);
        }
    }

    boolean isCountSelect() {
        return kind == Kind.SELECT && columns.length == 1 && columns[0] instanceof Method
                && ((Method) columns[0]).isCount();
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        return where().orderBy(orderBy);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public Where<T> limit(int count) {
        return where().limit(count);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public long count() {
        return where().count();
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return where().hasData(wrapper);
    }

    public void execute() {
        where().execute();
    }

    public void execute(DatabaseWrapper wrapper) {
        where().execute(wrapper);
    }
}
