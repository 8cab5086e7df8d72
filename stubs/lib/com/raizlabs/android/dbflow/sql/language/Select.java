// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): SELECT of the given columns (all when none).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final IProperty[] columns;

    public Select(IProperty... columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(From.Kind.SELECT, table, columns, null);
    }
}
