// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the SET part of an UPDATE.
package com.raizlabs.android.dbflow.sql.language;

public class Set<T> extends From<T> {

    Set(Class<T> table, SQLOperator[] assignments) {
        super(Kind.UPDATE, table, null, assignments);
    }
}
