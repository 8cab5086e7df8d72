// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): a cursor that reads columns by name with defaults.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean has(int index) {
        return index != -1 && !isNull(index);
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(columnName, null);
    }

    public String getStringOrDefault(String columnName, String defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? getString(index) : defValue;
    }

    public long getLongOrDefault(String columnName) {
        return getLongOrDefault(columnName, 0L);
    }

    public long getLongOrDefault(String columnName, long defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? getLong(index) : defValue;
    }

    public Long getLongOrDefault(String columnName, Long defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? Long.valueOf(getLong(index)) : defValue;
    }

    public int getIntOrDefault(String columnName) {
        return getIntOrDefault(columnName, 0);
    }

    public int getIntOrDefault(String columnName, int defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? getInt(index) : defValue;
    }

    public float getFloatOrDefault(String columnName) {
        return getFloatOrDefault(columnName, 0f);
    }

    public float getFloatOrDefault(String columnName, float defValue) {
        int index = getColumnIndex(columnName);
        return has(index) ? getFloat(index) : defValue;
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
