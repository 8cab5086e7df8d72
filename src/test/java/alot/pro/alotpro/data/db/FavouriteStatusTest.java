/*
 * Covers how favourites are filtered by the statuses enabled in Prefs, and which notes a status
 * change leaves behind. Fixtures are built with ProjectStoreTest's `project` builder and marked as
 * favourites. The first test switches the enabled set and compares filtered queries with
 * unfiltered ones. The second test records two status changes, each followed by its note, and
 * reads the notes back in order.
 */
package alot.pro.alotpro.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alot.pro.alotpro.data.Prefs;
import alot.pro.alotpro.enums.FavoriteStatus;
import alot.pro.alotpro.enums.Site;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The favourites status filter and the notes written on a status change.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteStatusTest {

    /**
     * Saves a favourite with the given status, using ProjectStoreTest's builder for the remaining
     * fields.
     */
    private static Project favourite(long id, FavoriteStatus status) {
        Project p = ProjectStoreTest.project(id, Site.flru, "WEB");
        p.setVisibility(Project.Visibility.favorite);
        p.setStatus(status);
        p.save();
        return p;
    }

    @Test
    public void favouritesAreFilteredByTheEnabledStatuses() {
        // Starting with every status enabled makes the count of four depend only on the fixtures
        // below.
        Prefs.INSTANCE.setEnabledFavouriteStatuses(Arrays.asList(FavoriteStatus.values()));
        favourite(31, FavoriteStatus.none);
        favourite(32, FavoriteStatus.inwork);
        favourite(33, FavoriteStatus.done);
        favourite(34, FavoriteStatus.inwork);

        assertEquals(4, Project.getStoredFavouriteProjects().size());
        // With only `inwork` enabled, 32 and 34 remain: two of the four.
        Prefs.INSTANCE.setEnabledFavouriteStatuses(Collections.singletonList(FavoriteStatus.inwork));

        List<Project> shown = Project.getStoredFavouriteProjects();
        assertEquals(2, shown.size());
        for (Project p : shown) {
            assertEquals(FavoriteStatus.inwork, p.getStatus());
        }
        assertEquals(2, Project.getFavoriteProjectsCountWithEnabledStatuses());
        // Counting one status ignores the enabled set: 33 is `done` and is counted although `done`
        // is disabled.
        assertEquals(1, Project.getFavoriteProjectsCountWithStatus(FavoriteStatus.done));
        // The "All" query ignores the filter and still returns all four.
        assertEquals(4, Project.getStoredFavouriteProjectsAll().size());

        // The enabled set is restored, and the filtered query is back to four.
        Prefs.INSTANCE.setEnabledFavouriteStatuses(Arrays.asList(FavoriteStatus.values()));
        assertEquals(4, Project.getStoredFavouriteProjects().size());
    }

    @Test
    public void statusChangeAddsAServiceNote() {
        Project p = favourite(41, FavoriteStatus.none);
        // Each change is a status update followed by its note; the note is added explicitly and
        // not by the update.
        Project.setProjectStatusAndSync(p, FavoriteStatus.submitted);
        Note.addStatusChangedNote(p.getInternalId(), FavoriteStatus.submitted);
        Project.setProjectStatusAndSync(p, FavoriteStatus.inwork);
        Note.addStatusChangedNote(p.getInternalId(), FavoriteStatus.inwork);

        Project stored = Project.findById(41);
        assertEquals(FavoriteStatus.inwork, stored.getStatus());
        List<Note> notes = stored.getNotes();
        assertEquals(2, notes.size());
        // Notes come back oldest first: submitted, then inwork.
        assertEquals(FavoriteStatus.submitted.getDescription(), notes.get(0).getDescription());
        assertEquals(FavoriteStatus.inwork.getDescription(), notes.get(1).getDescription());
        assertTrue(notes.get(0).isService());
        // A positive id shows the note was given a key when it was saved.
        assertTrue(notes.get(0).getId() > 0);
        assertTrue(notes.get(1).getCreatedDate() >= notes.get(0).getCreatedDate());
    }
}
