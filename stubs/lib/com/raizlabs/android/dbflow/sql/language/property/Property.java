// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): a table column that builds conditions and orderings.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty {

    private final Class<?> table;
    private final String name;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.name = QueryBuilder.stripQuotes(columnName);
    }

    public Class<?> getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    /** The value as stored: booleans as 1/0, enums by name, numbers and strings as they are. */
    protected Object toDatabaseValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? null : value.toString();
    }

    private Operator<T> op(String operation, T value) {
        return new Operator<>(getQuery(), operation, toDatabaseValue(value), null);
    }

    public Operator<T> eq(T value) {
        return op("=", value);
    }

    public Operator<T> is(T value) {
        return op("=", value);
    }

    public Operator<T> notEq(T value) {
        return op("!=", value);
    }

    public Operator<T> greaterThan(T value) {
        return op(">", value);
    }

    public Operator<T> lessThan(T value) {
        return op("<", value);
    }

    public Operator<T> isNull() {
        return new Operator<>(getQuery(), "IS NULL", null, null);
    }

    public Operator<T> in(Collection<T> values) {
        List<Object> converted = new ArrayList<>(values.size());
        for (T value : values) {
            converted.add(toDatabaseValue(value));
        }
        return new Operator<>(getQuery(), "IN", null, converted);
    }

    @SafeVarargs
    public final Operator<T> in(T first, T... rest) {
        List<T> values = new ArrayList<>();
        values.add(first);
        values.addAll(Arrays.asList(rest));
        return in(values);
    }

    public OrderBy asc() {
        return new OrderBy(getQuery(), true);
    }

    public OrderBy desc() {
        return new OrderBy(getQuery(), false);
    }
}
