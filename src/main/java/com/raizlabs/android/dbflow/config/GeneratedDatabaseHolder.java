package com.raizlabs.android.dbflow.config;

/**
 * The holder DBFlow's code generation writes for the app: it registers AppDatabase. FlowManager.init
 * loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    new AppDatabaseAppDatabase_Database(this);
  }
}
