/*
 * Persists marketplace projects in a local DBFlow table and gives the app its queries for the
 * new-project deck, favourites, hidden items, notes and reports. Each project carries a Visibility
 * state (visible, gone, favorite, favorite_gone) that the static helpers move between, clearing
 * the status, notes and reports and notifying ApiV2Client as they go. The overridden save() is the
 * single write path, and update() routes through it, so every write merges with the stored row's
 * updateVersion and visibility. Notes and reports are loaded lazily from their own tables and
 * cached on the instance.
 */
package alot.pro.alotpro.data.db;

import alot.pro.alotpro.R;
import alot.pro.alotpro.apiV2.ApiV2Client;
import alot.pro.alotpro.data.Prefs;
import alot.pro.alotpro.enums.Currency;
import alot.pro.alotpro.enums.FavoriteStatus;
import alot.pro.alotpro.enums.ProjectSource;
import alot.pro.alotpro.enums.ProjectViewType;
import alot.pro.alotpro.enums.Site;
import alot.pro.alotpro.model.Filter;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import app.AppHolder;
import app.AppUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.SerializedName;

public class Project extends BaseModel implements MultiItemEntity {

    /**
     * Interval limits for getStringDate, in milliseconds; YESTERDAY is two days and bounds the
     * window in which "today" and "yesterday" labels are tried.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final long HALFDAY = TimeUnit.HOURS.toMillis(12);
    private static final long YESTERDAY = TimeUnit.DAYS.toMillis(2);

    /**
     * Deletes rows whose date is more than 14 days before now, measured in milliseconds, unless
     * the row is a favourite; gone and favorite_gone rows are removed too.
     */
    public static void clearOldNotFavoriteProjects() {
        new Delete().from(Project.class)
                .where(Project_Table.date.lessThan(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14)))
                .and(Project_Table.visibility.notEq(Visibility.favorite))
                .execute();
    }

    public static Project findById(long id) {
        return new Select()
                .from(Project.class)
                .where(Project_Table.internalId.eq(id))
                .querySingle();
    }

    /**
     * Returns both hidden states, most recently changed first, so the list can show what was
     * removed last at the top.
     */
    public static List<Project> getDeletedProjects() {
        return new Select()
                .from(Project.class)
                .where(Project_Table.visibility.eq(Visibility.gone))
                .or(Project_Table.visibility.eq(Visibility.favorite_gone))
                .orderBy(Project_Table.visibilityChangeTime.desc())
                .queryList();
    }

    /**
     * Only the internalId column is selected, so the Project objects built here hold defaults in
     * every other field and are used just to collect ids.
     */
    public static List<Long> getFavoriteProjectIds() {
        List<Project> list = new Select(Project_Table.internalId)
                .from(Project.class)
                .where(Project_Table.visibility.is(Visibility.favorite))
                .queryList();
        List<Long> ids = new ArrayList<>(list.size());
        for(Project project: list) {
            ids.add(project.getInternalId());
        }
        return ids;
    }

    /**
     * Counts favourites whose status is in the user's enabled set from Prefs by loading the
     * matching ids and taking the list size.
     */
    public static long getFavoriteProjectsCountWithEnabledStatuses() {
        List<FavoriteStatus> enabledStatuses = Prefs.INSTANCE.getEnabledFavouriteStatuses();

        return new Select(Project_Table.internalId)
                .from(Project.class)
                .where(Project_Table.visibility.eq(Visibility.favorite), Project_Table.status.in(enabledStatuses))
                .queryList()
                .size();
    }

    public static long getFavoriteProjectsCountWithStatus(FavoriteStatus status) {
        return new Select(Project_Table.internalId)
                .from(Project.class)
                .where(Project_Table.visibility.is(Visibility.favorite))
                .and(Project_Table.status.is(status))
                .queryList()
                .size();
    }

    private List<ProjectReport> getProjectReports() {
        return new Select()
                .from(ProjectReport.class)
                .where(ProjectReport_Table.projectId.is(internalId))
                .queryList();
    }

    public static List<Project> getStoredFavouriteProjects() {
        List<FavoriteStatus> enabledStatuses = Prefs.INSTANCE.getEnabledFavouriteStatuses();

        return new Select()
                .from(Project.class)
                .where(Project_Table.visibility.eq(Visibility.favorite), Project_Table.status.in(enabledStatuses))
                .queryList();
    }

    public static List<Project> getStoredFavouriteProjectsAll() {
        return new Select()
                .from(Project.class)
                .where(Project_Table.visibility.eq(Visibility.favorite))
                .queryList();
    }

    /**
     * Applies two stages: the query helper below, then the current Filter from Prefs, keeping only
     * projects for which isActualProject returns true, in the query's newest-first order.
     */
    public static List<Project> getStoredNewProjects() {
        List<Project> newProjects = new ArrayList<>();
        Filter filter = Prefs.INSTANCE.getFilter();
        for(Project project : getStoredNewProjectsWithFilter()) {
            if (filter.isActualProject(project)) {
                newProjects.add(project);
            }
        }
        return newProjects;
    }

    /**
     * Loads at most 499 visible rows with a positive internalId, newest date first, and hands them
     * to Projects.INSTANCE.filterProjects before the Filter stage runs.
     */
    private static List<Project> getStoredNewProjectsWithFilter() {
        return Projects.INSTANCE.filterProjects(new Select()
                .from(Project.class)
                .where(Project_Table.visibility.eq(Visibility.visible))
                .and(Project_Table.internalId.greaterThan(0L))
                .orderBy(Project_Table.date.desc())
                .limit(499)
                .queryList());
    }

    /**
     * Maps the three non-visible states to their label; a visible project has no label and yields
     * null.
     */
    private String getVisibilityChangedStatus() {
        if (visibility == Visibility.favorite) {
            return AppHolder.getContext().getString(R.string.project_added_to_favorites);
        }
        if (visibility == Visibility.gone) {
            return AppHolder.getContext().getString(R.string.project_hidden_from_deck);
        }
        if (visibility == Visibility.favorite_gone) {
            return AppHolder.getContext().getString(R.string.project_deleted_from_favorites);
        }
        return null;
    }

    private String getVisibilityChangedTimeString() {
        return AppUtils.INSTANCE.formatProjectDate(visibilityChangeTime);
    }

    /**
     * Notes come back oldest first, by createdDate.
     */
    private List<Note> initNotesForAdapter() {
        return new Select()
                .from(Note.class)
                .where(Note_Table.projectId.is(internalId))
                .orderBy(Note_Table.createdDate.asc())
                .queryList();
    }

    /**
     * Matches the same rows the deck query reads (visible with a positive internalId), so
     * favourites and hidden projects survive.
     */
    public static void removeAllNewProjects() {
        new Delete()
                .from(Project.class)
                .where(Project_Table.visibility.eq(Visibility.visible))
                .and(Project_Table.internalId.greaterThan(0L))
                .execute();
    }

    public static void removeAllProjectReports(Project project) {
        new Delete().from(ProjectReport.class)
                .where(ProjectReport_Table.projectId.eq(project.internalId))
                .execute();
    }

    public static void removeProjectNotes(Project project) {
        new Delete().from(Note.class)
                .where(Note_Table.projectId.eq(project.internalId))
                .execute();
    }

    /**
     * Saves each project and records the highest internalId seen in Prefs; for example, a stored
     * last id of 100 and a list with ids 98, 105 and 103 leaves 105. The stored value never goes
     * down.
     */
    public static void saveNewProjects(List<Project> list) {
        long newLastId = Prefs.INSTANCE.getLastProjectId();
        for (Project p : list) {
            p.save();
            if (newLastId < p.internalId) {
                newLastId = p.internalId;
            }
        }
        Prefs.INSTANCE.setLastProjectId(newLastId);
    }


    /**
     * Hides a project without contacting the server: its status becomes none, its notes are
     * deleted, its updateVersion is reset, then it is saved as gone with the change time set to
     * now. Reports are left in place.
     */
    public static void setProjectGoneLocally(Project project) {
        if (project.visibility == Visibility.favorite) {
            project.status = FavoriteStatus.none;
            removeProjectNotes(project);
            project.updateVersion = 0;
            // The reset version is written straight to the table before save(), because save()
            // keeps the stored updateVersion when it is higher; with a stored 5 and a local 0,
            // skipping this write would bring back 5.
            new Update<>(Project.class).set(Project_Table.updateVersion.is(project.updateVersion)).where(Project_Table.internalId.eq(project.internalId)).execute();
        }
        project.status = FavoriteStatus.none;
        removeProjectNotes(project);
        project.updateVersion = 0;
        new Update<>(Project.class).set(Project_Table.updateVersion.is(project.updateVersion)).where(Project_Table.internalId.eq(project.internalId)).execute();
        project.setVisibility(Visibility.gone);
        project.setVisibilityChangeTime(System.currentTimeMillis());
        project.save();
    }

    /**
     * The status is saved locally first, then ApiV2Client is told to push it for this internalId.
     */
    public static void setProjectStatusAndSync(Project project, FavoriteStatus status) {
        project.status = status;
        project.save();
        ApiV2Client.Companion.getInstance().setProjectStatus(project.internalId);
    }

    /**
     * Moves a project to a new Visibility and syncs favourites with the server. Every check reads
     * project.visibility before setVisibility changes it, so the old state must still be in place
     * until the end. Passing visible for a stored row keeps the stored visibility, because save()
     * restores it.
     */
    public static void setProjectVisibility(Project project, Visibility visibility, ProjectSource source) {
        // Leaving favourites or hiding a deck item drops status, notes, reports and updateVersion;
        // the direct Update makes the zero version survive save(), as in setProjectGoneLocally.
        if ((project.visibility == Visibility.favorite && visibility == Visibility.favorite_gone) ||
                (project.visibility == Visibility.visible && visibility == Visibility.gone)) {
            project.status = FavoriteStatus.none;
            removeProjectNotes(project);
            project.updateVersion = 0;
            new Update<>(Project.class).set(Project_Table.updateVersion.is(project.updateVersion)).where(Project_Table.internalId.eq(project.internalId)).execute();
            removeAllProjectReports(project);
        }
        // Adding to favourites sends the add sync and the favourite source; leaving favourite for
        // any other state sends only the removal sync.
        if (visibility == Visibility.favorite) {
            ApiV2Client.Companion.getInstance().syncFavoritesItemAdded(project.internalId);
            ApiV2Client.Companion.getInstance().setFavorite(project.internalId, source);
        } else if (project.visibility == Visibility.favorite) {
            ApiV2Client.Companion.getInstance().syncFavoritesItemRemoved(project.internalId);
        }
        // A project restored from either hidden state straight into favourites is also fetched
        // again from the server.
        if ((project.visibility == Visibility.favorite_gone || project.visibility == Visibility.gone)
            && visibility == Visibility.favorite) {
            ApiV2Client.Companion.getInstance().getProject(project.internalId, true);
        }
        project.setVisibility(visibility);
        project.setVisibilityChangeTime(System.currentTimeMillis());
        project.save();
    }

    /**
     * Constant view type; its ordinal is what getItemType reports to the multi-item adapter.
     */
    private final ProjectViewType type = ProjectViewType.VIEW_TYPE_PROJECT;

    private long internalId;

    private long id;

    private Site site = Site.alotpro;
    private String title;
    private String url;
    private String category;
    private String[] alotCategories;
    private String price;
    private Currency currency;
    private float internalPrice;
    private String body;
    private long date;
    private int rating;

    private Visibility visibility = Visibility.visible;
    private ProjectClass projectClass = ProjectClass.none;

    private boolean isFavorite;
    private boolean notesExpand;
    private List<Note> notes = null;
    private List<ProjectReport> reports = null;

    /**
     * The status is read and written under the JSON name favoriteStatus, and visibilityChangeTime
     * under favoriteDate.
     */
    @SerializedName("favoriteStatus")
    private FavoriteStatus status = FavoriteStatus.none;
    /**
     * Lowercased copies of body and title kept in step by their setters; they start empty rather
     * than null.
     */
    private String lowerCaseBody = "";
    private String lowerCaseTitle = "";
    private String shareUrl;
    private int seenCounter;
    @SerializedName("favoriteDate")
    private long visibilityChangeTime;

    private int updateVersion;

    private boolean isConverted = true;

    public String[] getAlotCategories() {
        return this.alotCategories;
    }

    public String getBody() {
        return this.body;
    }

    public String getCategory() {
        return this.category;
    }

    public Currency getCurrency() {
        return this.currency;
    }

    public long getDate() {
        return this.date;
    }

    /**
     * Any exception from parsing the HTML body gives the localized placeholder for a missing body
     * instead.
     */
    public Spanned getFormattedBody() {
        try {
            return Html.fromHtml(body);
        } catch (Exception e) {
            return new SpannedString(AppHolder.getContext().getString(R.string.project_body_is_missed));
        }
    }

    public long getId() {
        return this.id;
    }

    public long getInternalId() {
        return this.internalId;
    }

    public float getInternalPrice() {
        return this.internalPrice;
    }

    @Override
    public int getItemType() {
        return type.ordinal();
    }

    public String getLowerCaseBody() {
        return this.lowerCaseBody;
    }

    public String getLowerCaseTitle() {
        return this.lowerCaseTitle;
    }

    /**
     * Loaded on first access; later calls return the cached list until updateNotes reloads it.
     */
    public List<Note> getNotes() {
        if (this.notes == null) {
            updateNotes();
        }
        return this.notes;
    }

    public String getPrice() {
        return this.price;
    }

    /**
     * A null class or site, as can come from deserialisation, is read as none or alotpro.
     */
    public ProjectClass getProjectClass() {
        return this.projectClass == null ? ProjectClass.none : this.projectClass;
    }

    public int getRating() {
        return this.rating;
    }

    /**
     * Loaded once on first access and kept for the life of this object; deleting reports in the
     * table does not reset this list.
     */
    public List<ProjectReport> getReports() {
        if (this.reports == null) {
            this.reports = getProjectReports();
        }

        return reports;
    }

    public int getSeenCounter() {
        return seenCounter;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Site getSite() {
        return this.site == null ? Site.alotpro : this.site;
    }

    public FavoriteStatus getStatus() {
        return this.status;
    }

    /**
     * Formats the project date relative to now: 90 seconds ago gives the minutes string with "1",
     * and a date in the future gives the at-the-moment text. Between 12 and 48 hours, today or
     * yesterday with HH:mm is tried; anything older, or not matched there, is shown as day and
     * month name in the Russian locale.
     */
    public String getStringDate() {

        // Small values are taken as seconds and converted to milliseconds
        long convertedDate = this.date;
        // For example, 1700000000 is below the limit and becomes 1700000000000 ms.
        if (convertedDate < 10000000000L) {
            convertedDate *= 1000;
        }

        long now = System.currentTimeMillis();
        long interval = now - convertedDate;
        if (interval < 0L) {
            return AppHolder.getContext().getString(R.string.at_the_moment);
        }

        if (interval < MINUTE) {
            return AppHolder.getContext().getString(R.string.s_seconds_ago, "" + interval / 1000);
        }

        if (interval < HOUR) {
            return AppHolder.getContext().getString(R.string.s_minutes_ago, "" + interval / 60 / 1000);
        }

        if (interval < HALFDAY) {
            return AppHolder.getContext().getString(R.string.s_hours_ago, "" + interval / 60 / 60 / 1000);
        }

        if (interval < YESTERDAY) {
            SimpleDateFormat timeSouceFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Before setTimeInMillis the calendar holds now, so dayOfYear is today's day; after
            // it, todayDayOfYear holds the project's day.
            Calendar cProjectDate = Calendar.getInstance();
            int dayOfYear = cProjectDate.get(Calendar.DAY_OF_YEAR);
            cProjectDate.setTimeInMillis(convertedDate);
            int todayDayOfYear = cProjectDate.get(Calendar.DAY_OF_YEAR);
            if (dayOfYear == todayDayOfYear) {
                return AppHolder.getContext().getString(R.string.today_at_s, timeSouceFormat.format(new Date(convertedDate)));
            }
            // Moving the project's day forward by one and matching today means the project was
            // posted yesterday.
            cProjectDate.add(Calendar.DAY_OF_YEAR, 1);
            if (dayOfYear == cProjectDate.get(Calendar.DAY_OF_YEAR)) {
                return AppHolder.getContext().getString(R.string.yesterday_at_s, timeSouceFormat.format(new Date(convertedDate)));
            }
        }

        SimpleDateFormat dateSourceFormat = new SimpleDateFormat("dd MMMM", new Locale("ru"));
        return dateSourceFormat.format(new Date(convertedDate));
    }

    public String getTitle() {
        return this.title;
    }

    public int getUpdateVersion() {
        return this.updateVersion;
    }

    public String getUrl() {
        return this.url;
    }

    public Visibility getVisibility() {
        return this.visibility;
    }

    public long getVisibilityChangeTime() {
        return this.visibilityChangeTime;
    }

    /**
     * Joins the visibility label and the formatted change time with a space.
     */
    public String getVisibilityChangedDateString() {
        return getVisibilityChangedStatus() + " " + getVisibilityChangedTimeString();
    }

    /**
     * New rows inserted directly also get their visibility change time set to now.
     */
    @Override
    public long insert() {
        setVisibilityChangeTime(System.currentTimeMillis());
        return super.insert();
    }

    public boolean isConverted() {
        return this.isConverted;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public boolean isNotesExpand() {
        return this.notesExpand;
    }

    public boolean isProjectInFavourites() {
        return (this.visibility == Visibility.favorite);
    }

    /**
     * Merges with the stored row before writing: a higher stored updateVersion wins over this one,
     * a row not yet stored gets its change time set to now, and an incoming visible state is
     * replaced by the stored visibility so refreshed data does not unhide or unfavourite a
     * project.
     */
    @Override
    public boolean save() {
        Project existen = new Select(Project_Table.internalId, Project_Table.visibility, Project_Table.visibilityChangeTime, Project_Table.updateVersion).from(Project.class).where(Project_Table.internalId.eq(internalId)).querySingle();
        if (existen != null && existen.updateVersion > this.updateVersion) {
            updateVersion = existen.updateVersion;
        } else if (existen == null) {
            setVisibilityChangeTime(System.currentTimeMillis());
        }
        if (visibility == Visibility.visible && existen != null) {
            setVisibility(existen.visibility);
        }

        return super.save();
    }

    public void setAlotCategories(String[] alotCategories) {
        this.alotCategories = alotCategories;
    }

    /**
     * A null body or title leaves the previous lowercase copy in place.
     */
    public void setBody(String body) {
        this.body = body;
        if (body != null) {
            this.lowerCaseBody = body.toLowerCase();
        }

    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConverted(boolean converted) {
        isConverted = converted;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInternalId(long internalId) {
        this.internalId = internalId;
    }

    public void setInternalPrice(float price) {
        this.internalPrice = price;
    }

    public void setNotesExpand(boolean notesExpand) {
        this.notesExpand = notesExpand;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProjectClass(ProjectClass projectClass) {
        this.projectClass = projectClass;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSeenCounter(int seenCounter) {
        this.seenCounter = seenCounter;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    /**
     * Null is stored as none, so the status field is not null after this setter.
     */
    public void setStatus(FavoriteStatus status) {
        this.status = status == null ? FavoriteStatus.none : status;
    }

    public void setTitle(String title) {
        this.title = title;
        if (title != null) {
            this.lowerCaseTitle = title.toLowerCase();
        }
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    public void setVisibilityChangeTime(long visibilityChangeTime) {
        this.visibilityChangeTime = visibilityChangeTime;
    }

    /**
     * Routed through save() so updates follow the same version and visibility merge.
     */
    @Override
    public boolean update() {
        return save();
    }

    public void updateNotes() {
        this.notes = initNotesForAdapter();
    }

    /**
     * Favorite_gone marks a project removed from favourites, gone one hidden from the deck;
     * getVisibilityChangedStatus gives each its label.
     */
    public enum Visibility {gone, favorite_gone, visible, favorite}

    /**
     * Each class pairs a medal drawable with a card border drawable; none has medal 0 and the
     * plain border.
     */
    public enum ProjectClass {
        none(0, R.drawable.border_project),
        bronze(R.drawable.medal_bronze, R.drawable.border_project_bronze),
        silver(R.drawable.medal_silver, R.drawable.border_project_silver),
        gold(R.drawable.medal_gold, R.drawable.border_project_gold);

        public int medal;
        public int border;

        ProjectClass(int medal, int border) {
            this.medal = medal;
            this.border = border;
        }
    }
}
