/*
 * Adds index operators to IFlowCursorIterator that throw IndexOutOfBoundsException when getItem
 * returns null.
 */
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.list.IFlowCursorIterator

/**
 * Description: Retrieves the item at the specified index in the [IFlowCursorIterator]
 *
 */
inline operator fun <TModel> IFlowCursorIterator<TModel>.get(index: Long): TModel {
    // Turning a null from getItem into an exception lets the operator return a non-null TModel.
    return getItem(index) ?:
        throw IndexOutOfBoundsException("Could not find item at index $index from the cursor.")
}

/**
 * Widens an Int index with toLong, so iterator[3] and iterator[3L] make the same getItem call.
 */
inline operator fun <TModel> IFlowCursorIterator<TModel>.get(index: Int): TModel {
    return getItem(index.toLong()) ?:
        throw IndexOutOfBoundsException("Could not find item at index $index from the cursor.")
}
