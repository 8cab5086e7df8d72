/*
 * Describes to DBFlow the SQLite database bound to AppDatabase: its name, schema version 17, and
 * backup, consistency checks and foreign-key support all off. The constructor registers one table
 * adapter per model with the shared holder, then schema migrations keyed by the version each one
 * upgrades to.
 */
package com.raizlabs.android.dbflow.config;

import alot.pro.alotpro.data.db.AnalyticsSuccessDone_Table;
import alot.pro.alotpro.data.db.AppDatabase;
import alot.pro.alotpro.data.db.Note;
import alot.pro.alotpro.data.db.Note_Table;
import alot.pro.alotpro.data.db.Project;
import alot.pro.alotpro.data.db.ProjectReport_Table;
import alot.pro.alotpro.data.db.Project_Table;
import alot.pro.alotpro.data.db.QueueRequest_Table;

/**
 * This is generated code. Please do not modify
 */
public final class AppDatabaseAppDatabase_Database extends DatabaseDefinition {
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  public final int getDatabaseVersion() {
    // Matches the highest migration key registered below, so a device on version 16 upgrades by
    // running only the version 17 migration.
    return 17;
  }

  public final String getDatabaseName() {
    return "database";
  }

  public final boolean backupEnabled() {
    return false;
  }

  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  public final boolean isForeignKeysSupported() {
    return false;
  }

  public AppDatabaseAppDatabase_Database(DatabaseHolder holder) {
    // Each adapter is built with this definition so its table belongs to this database, and the
    // holder maps the adapter to its model.
    addModelAdapter(new AnalyticsSuccessDone_Table(this), holder);
    addModelAdapter(new Note_Table(this), holder);
    addModelAdapter(new ProjectReport_Table(this), holder);
    addModelAdapter(new Project_Table(this), holder);
    addModelAdapter(new QueueRequest_Table(this), holder);
    // Versions 5, 6 and 10 have no entry, so upgrading through them runs no migration for those
    // steps.
    addMigration(17, new AppDatabase.MigrationProjectRating(Project.class));
    addMigration(16, new AppDatabase.MigrationProjectSeen(Project.class));
    addMigration(15, new AppDatabase.MigrationRemoveTodayCurrency());
    addMigration(14, new AppDatabase.MigrationShareUrl(Project.class));
    addMigration(13, new AppDatabase.MigrationCurrency(Project.class));
    addMigration(12, new AppDatabase.MigrationNewsToFeed());
    addMigration(11, new AppDatabase.Migration11NoteIsService(Note.class));
    addMigration(9, new AppDatabase.Migration9());
    addMigration(8, new AppDatabase.Migration8note(Note.class));
    addMigration(7, new AppDatabase.Migration7project(Project.class));
    addMigration(4, new alot.pro.alotpro.data.db.AppDatabase.Migration4(Project.class));
    addMigration(3, new alot.pro.alotpro.data.db.AppDatabase.Migration3(Project.class));
  }
}
