// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the registry of databases and of the table each model lives in.
package com.raizlabs.android.dbflow.config;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This holder keeps no type converters, unlike DBFlow's, which also maps field classes to
 * converters.
 */
public class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> databaseByClass = new LinkedHashMap<>();
    private final Map<Class<?>, DatabaseDefinition> databaseByTable = new LinkedHashMap<>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseByTable.put(table, databaseDefinition);
        databaseByClass.put(databaseDefinition.getAssociatedDatabaseClassFile(), databaseDefinition);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseByTable.get(table);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseByClass.get(databaseClass);
    }

    public Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseByClass.values();
    }
}
