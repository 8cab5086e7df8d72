// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): indexed access to the rows of a query.
package com.raizlabs.android.dbflow.list;

public interface IFlowCursorIterator<TModel> {

    TModel getItem(long position);
}
