package alot.pro.alotpro.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alot.pro.alotpro.enums.FavoriteStatus;
import alot.pro.alotpro.enums.Site;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import com.raizlabs.android.dbflow.config.FlowManager;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A database left at version 8 by an older app is upgraded to 17 by AppDatabase's
 * migrations: the added columns exist, old rows keep their data and get status none, and new fields
 * round-trip.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest {

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        }
        return names;
    }

    @Test
    public void upgradeFromVersion8AddsTheMigratedColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // Resetting first means DBFlow opens the file written below at its next access, instead of
        // reusing a database it already had open.
        FlowManager.getDatabase(AppDatabase.class).reset();
        // The old file is written where the test expects AppDatabase's file to be, so DBFlow later
        // opens this very file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database.db"), null);
        // The version-8 ProjectBean lacks currency, internalPrice, shareUrl, seenCounter and
        // rating; `status` and `updateVersion` exist but the inserted row leaves them NULL.
        old.execSQL("CREATE TABLE `ProjectBean`(`id` INTEGER, `category` TEXT, `price` TEXT, `title` TEXT, `body` TEXT,"
                + " `url` TEXT, `date` INTEGER, `internalId` INTEGER, `site` TEXT, `visibility` TEXT, `projectClass` TEXT,"
                + " `visibilityChangeTime` INTEGER, `alotCategories` TEXT, `status` TEXT, `updateVersion` INTEGER,"
                + " PRIMARY KEY(`internalId`))");
        old.execSQL("CREATE TABLE `NoteBean`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `projectId` INTEGER,"
                + " `description` TEXT, `createdDate` INTEGER, `date` INTEGER)");
        // This table exists only in the old schema; after the upgrade `columns` must find nothing
        // for it.
        old.execSQL("CREATE TABLE TodayCurrency(`currency` TEXT)");
        // Row 7 sets only five columns; its NULL status and updateVersion test how the upgrade
        // fills missing values.
        old.execSQL("INSERT INTO `ProjectBean`(`internalId`, `title`, `site`, `visibility`, `date`)"
                + " VALUES (7, 'old one', 'flru', 'favorite', 1000)");
        old.execSQL("INSERT INTO `NoteBean`(`projectId`, `description`, `createdDate`, `date`) VALUES (7, 'kept', 1, 1)");
        // Setting the SQLite user version to 8 is what makes DBFlow run every migration from 8 up
        // to 17 when it reopens the file.
        old.setVersion(8);
        old.close();

        // This first access opens the database, so the upgrade runs here, before any assertion.
        Project stored = Project.findById(7);

        SQLiteDatabase db = FlowManager.getWritableDatabaseForTable(Project.class).getDatabase();
        assertEquals(17, db.getVersion());
        assertTrue(columns(db, "ProjectBean").containsAll(java.util.Arrays.asList(
                "currency", "internalPrice", "shareUrl", "seenCounter", "rating")));
        assertTrue(columns(db, "NoteBean").contains("isService"));
        assertTrue(columns(db, "TodayCurrency").isEmpty());
        try (Cursor c = db.rawQuery("SELECT `status`, `updateVersion` FROM `ProjectBean` WHERE `internalId` = 7", null)) {
            assertTrue(c.moveToFirst());
            // The NULL status has become "none" and the NULL version has become a stored 0, not a
            // NULL read as 0 (hence the `isNull` check).
            assertEquals("none", c.getString(0));
            assertEquals(0, c.getInt(1));
            assertTrue(!c.isNull(1));
        }

        assertEquals("old one", stored.getTitle());
        assertEquals(Site.flru, stored.getSite());
        // The old "favorite" visibility text still maps onto the enum after the upgrade.
        assertEquals(Project.Visibility.favorite, stored.getVisibility());
        assertEquals(FavoriteStatus.none, stored.getStatus());
        List<Note> notes = stored.getNotes();
        assertEquals(1, notes.size());
        assertEquals("kept", notes.get(0).getDescription());

        // The new columns must take values through `save()` and return them through `findById`.
        stored.setShareUrl("https://share.example/7");
        stored.setRating(3);
        stored.setInternalPrice(1500f);
        stored.save();
        Project again = Project.findById(7);
        assertEquals("https://share.example/7", again.getShareUrl());
        assertEquals(3, again.getRating());
        assertEquals(1500f, again.getInternalPrice(), 0f);
        // The one migrated favourite is counted, with no duplicate left by the upgrade or the
        // re-save.
        assertEquals(1, Project.getStoredFavouriteProjectsAll().size());
    }
}
