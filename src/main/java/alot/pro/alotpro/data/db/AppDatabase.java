/*
 * Holds the database name and schema version constants and the migration steps for this database.
 * Most steps extend AlterTableMigration and, in onPreMigrate, queue columns to add to the Project
 * or Note table. The others extend BaseMigration and run SQL directly, dropping old tables or
 * resetting Project columns. Columns added this way have no default, so rows that already existed
 * hold NULL in them.
 */
package alot.pro.alotpro.data.db;

import alot.pro.alotpro.enums.FavoriteStatus;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AppDatabase {

    static final String NAME = "database";

    static final int VERSION = 17;


    public static class Migration3 extends AlterTableMigration<Project> {

        public Migration3(Class<Project> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "projectClass");

        }

    }

    public static class Migration4 extends AlterTableMigration<Project> {

        public Migration4(Class<Project> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Two columns are added by one step; each addColumn queues its own ALTER TABLE ADD
            // COLUMN.
            addColumn(SQLiteType.INTEGER, "visibilityChangeTime");
            addColumn(SQLiteType.TEXT, "alotCategories");
        }
    }

    public static class Migration7project extends AlterTableMigration<Project> {

        public Migration7project(Class<Project> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "status");
            addColumn(SQLiteType.INTEGER, "updateVersion");

        }
    }

    public static class Migration8note extends AlterTableMigration<Note> {

        public Migration8note(Class<Note> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Note's table is NoteBean, so this alters NoteBean; older notes then read createdDate
            // through the cursor's long default.
            addColumn(SQLiteType.INTEGER, "createdDate");
        }
    }

    public static class Migration9 extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            // Sets status to none and updateVersion to 0 on every Project row, giving rows from
            // before Migration7project defined values instead of NULL.
            SQLite.update(Project.class).set(Project_Table.status.eq(FavoriteStatus.none)).execute(database);
            SQLite.update(Project.class).set(Project_Table.updateVersion.eq(0)).execute(database);
        }
    }

    public static class Migration11NoteIsService extends AlterTableMigration<Note> {

        public Migration11NoteIsService(Class<Note> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Older notes keep NULL here, which Note_Table reads as false.
            addColumn(SQLiteType.INTEGER, "isService");
        }
    }

    public static class MigrationNewsToFeed extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            // IF EXISTS keeps this from failing on installs where the table was never created.
            database.execSQL("drop table if exists NewsBeen");
        }
    }

    public static class MigrationCurrency extends AlterTableMigration<Project> {

        public MigrationCurrency(Class<Project> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Adds a TEXT currency and a REAL internalPrice, the only floating-point column among
            // these steps.
            addColumn(SQLiteType.TEXT, "currency");
            addColumn(SQLiteType.REAL, "internalPrice");
        }
    }

    public static class MigrationShareUrl extends AlterTableMigration<Project> {

        public MigrationShareUrl(Class<Project> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "shareUrl");
        }
    }

    public static class MigrationRemoveTodayCurrency extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("DROP TABLE IF EXISTS TodayCurrency");
        }
    }

    public static class MigrationProjectSeen extends AlterTableMigration<Project> {

        public MigrationProjectSeen(Class<Project> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "seenCounter");
        }
    }

    public static class MigrationProjectRating extends AlterTableMigration<Project> {

        public MigrationProjectRating(Class<Project> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "rating");
        }
    }
}
