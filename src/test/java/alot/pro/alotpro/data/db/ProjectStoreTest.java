/*
 * Exercises Project's static store methods on a real SQLite database: saving new projects,
 * filtering them, keeping fields when a row is saved again, and hiding or un-favouriting. Before
 * each test, `showEverySiteAndCategory` resets the Prefs values that the feed filter reads, so
 * each test starts from the same filter. `project` builds a row whose age grows with its id, which
 * fixes the newest-first order. It is package-visible so FavouriteStatusTest can reuse it.
 */
package alot.pro.alotpro.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alot.pro.alotpro.data.Prefs;
import alot.pro.alotpro.enums.Currency;
import alot.pro.alotpro.enums.FavoriteStatus;
import alot.pro.alotpro.enums.ProjectSource;
import alot.pro.alotpro.enums.Site;
import alot.pro.alotpro.model.Filter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The project store (DBFlow stand-in on SQLite), through Project's own methods, under the manifest Application.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectStoreTest {

    @Before
    public void showEverySiteAndCategory() {
        Prefs.INSTANCE.updateFilter(new Filter(new HashSet<>(Arrays.asList("WEB", "COPYRIGHT")),
                new HashSet<>(Arrays.asList(Site.flru.name(), Site.kworkru.name())), 24), false);
        // Prefs outlives the Application of one test: reset what the feed filter reads.
        Prefs.INSTANCE.setPositiveKeywords(Collections.<String>emptyList());
        Prefs.INSTANCE.setNegativeKeywords(Collections.<String>emptyList());
        // Zero bounds with empty prices included, so price never excludes a fixture.
        Prefs.INSTANCE.setPriceFrom(0);
        Prefs.INSTANCE.setPriceTo(0);
        Prefs.INSTANCE.setPriceFromIncludeEmpty(true);
        Prefs.INSTANCE.setCurrency(Currency.RUB);
        // The counter starts at 0 so the first test can see it move to the highest saved id.
        Prefs.INSTANCE.setLastProjectId(0);
        Prefs.INSTANCE.setEnabledFavouriteStatuses(Arrays.asList(FavoriteStatus.values()));
    }

    static Project project(long internalId, Site site, String... categories) {
        Project p = new Project();
        p.setInternalId(internalId);
        p.setTitle("Title " + internalId);
        p.setBody("Body " + internalId);
        p.setSite(site);
        p.setAlotCategories(categories);
        // The date is now minus id seconds: id 1 is 1 s old and id 4 is 4 s old, so a smaller id
        // sorts as newer.
        p.setDate(System.currentTimeMillis() - internalId * 1000);
        return p;
    }

    @Test
    public void savedNewProjectsAreFoundNewestFirstAndFiltered() {
        // Project 3 fails the site filter (hhru) and project 4 fails the category filter (SEO);
        // only 1 and 2 are returned.
        Project.saveNewProjects(Arrays.asList(project(1, Site.flru, "WEB"), project(2, Site.kworkru, "COPYRIGHT"),
                project(3, Site.hhru, "WEB"), project(4, Site.flru, "SEO")));

        List<Project> stored = Project.getStoredNewProjects();
        assertEquals(2, stored.size());
        // Newest first: id 1 (1 s old) comes before id 2 (2 s old).
        assertEquals(1, stored.get(0).getInternalId());
        assertEquals(2, stored.get(1).getInternalId());
        assertEquals(Site.kworkru, stored.get(1).getSite());
        assertEquals("COPYRIGHT", stored.get(1).getAlotCategories()[0]);
        // The counter becomes 4, the highest id saved, even though project 4 is filtered out.
        assertEquals(4L, Prefs.INSTANCE.getLastProjectId());
    }

    @Test
    public void saveKeepsFavouriteAndHigherVersionOfStoredRow() {
        Project p = project(10, Site.flru, "WEB");
        p.setVisibility(Project.Visibility.favorite);
        p.setUpdateVersion(5);
        p.save();

        // The second save leaves visibility unset and carries a lower version, 2 against the
        // stored 5.
        Project again = project(10, Site.flru, "WEB");
        again.setTitle("changed");
        again.setUpdateVersion(2);
        again.save();

        Project stored = Project.findById(10);
        // The new title wins, while the stored favourite visibility and the higher version 5 are
        // kept.
        assertEquals("changed", stored.getTitle());
        assertEquals(Project.Visibility.favorite, stored.getVisibility());
        assertEquals(5, stored.getUpdateVersion());
        // A favourite is left out of the new-projects list and is the one id in the favourites
        // list.
        assertTrue(Project.getStoredNewProjects().isEmpty());
        assertEquals(Collections.singletonList(10L), Project.getFavoriteProjectIds());
    }

    @Test
    public void hidingANewProjectOrLeavingFavouritesMovesItToDeletedAndClearsIt() {
        Project.saveNewProjects(Arrays.asList(project(21, Site.flru, "WEB"), project(22, Site.flru, "WEB")));
        // Hiding project 21 from the new list gives it `gone` visibility.
        Project.setProjectVisibility(Project.findById(21), Project.Visibility.gone, ProjectSource.NEW);
        Project favourite = project(23, Site.flru, "WEB");
        favourite.setVisibility(Project.Visibility.favorite);
        favourite.setStatus(FavoriteStatus.inwork);
        favourite.save();
        Note.addStatusChangedNote(23, FavoriteStatus.inwork);
        // Leaving favourites sets `favorite_gone`, which also resets the status to none and
        // removes the note added above.
        Project.setProjectVisibility(favourite, Project.Visibility.favorite_gone, ProjectSource.FAVOURITE);

        List<Project> deleted = Project.getDeletedProjects();
        // The deleted list holds 21 (`gone`) and 23 (`favorite_gone`): two rows.
        assertEquals(2, deleted.size());
        Project left = Project.findById(23);
        assertEquals(Project.Visibility.favorite_gone, left.getVisibility());
        assertEquals(FavoriteStatus.none, left.getStatus());
        assertTrue(left.getNotes().isEmpty());
        assertTrue(Project.getStoredFavouriteProjectsAll().isEmpty());
        // Project 22 is the one still new.
        assertEquals(1, Project.getStoredNewProjects().size());

        // Removing new projects deletes row 22 but keeps the hidden row 21.
        Project.removeAllNewProjects();
        assertTrue(Project.getStoredNewProjects().isEmpty());
        assertNotNull(Project.findById(21));
        assertNull(Project.findById(22));
    }
}
