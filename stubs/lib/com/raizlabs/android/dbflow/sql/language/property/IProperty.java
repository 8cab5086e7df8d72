// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): something that can be selected (a column, a function).
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The SQL text of this column, e.g. `title`. */
    String getQuery();
}
