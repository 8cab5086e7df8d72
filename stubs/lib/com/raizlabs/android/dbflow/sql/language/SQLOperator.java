// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): a condition or assignment written into a query.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends this condition to the SQL, with a ? for each value it adds to args. */
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
