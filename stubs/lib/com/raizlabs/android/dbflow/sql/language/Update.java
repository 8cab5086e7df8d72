// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): UPDATE of a table; set() takes column = value operators.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {

    private final Class<T> table;

    public Update(Class<T> table) {
        this.table = table;
    }

    public Set<T> set(SQLOperator... assignments) {
        return new Set<>(table, assignments);
    }
}
