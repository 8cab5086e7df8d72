// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): a column whose model type V is stored as T (enums by name).
package com.raizlabs.android.dbflow.sql.language.property;

public class WrapperProperty<T, V> extends Property<V> {

    public WrapperProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
