// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): SQL functions usable as selected columns.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    /** COUNT(*), or COUNT of the given column. */
    public static Method count(IProperty... properties) {
        return new Method("COUNT(" + (properties.length == 0 ? "*" : properties[0].getQuery()) + ")");
    }

    @Override
    public String getQuery() {
        return query;
    }

    boolean isCount() {
        return query.startsWith("COUNT(");
    }
}
