/*
 * Represents a note tied to a projectId, stored in the NoteBean table, and stamps its times on
 * each save. insert sets date to the current time and copies it to createdDate, while update
 * refreshes only date. addStatusChangedNote builds a service note from a status or restore
 * message, inserts it locally, then passes it to ApiV2Client.addNote.
 */
package alot.pro.alotpro.data.db;

import alot.pro.alotpro.R;
import alot.pro.alotpro.apiV2.ApiV2Client;
import alot.pro.alotpro.enums.FavoriteStatus;

import app.AppHolder;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Note extends BaseModel {

    private long id;

    private long projectId;

    private String description;

    private long createdDate;

    private long date;

    private boolean isService;

    public long getCreatedDate() {
        return createdDate;
    }

    public long getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public long getProjectId() {
        return projectId;
    }

    @Override
    public long insert() {
        updateDate();
        // The copy comes after updateDate, so both stamps hold the same millisecond value on a new
        // note.
        createdDate = date;
        return super.insert();
    }

    public boolean isService() {
        return isService;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setService(boolean service) {
        isService = service;
    }

    private void updateDate() {
        date = System.currentTimeMillis();
    }

    @Override
    public boolean update() {
        updateDate();
        // createdDate keeps the value set at insert.
        return super.update();
    }

    public static void addStatusChangedNote(final long projectId, final FavoriteStatus status) {
        addStatusChangedNote(projectId, status, false);
    }

    public static void addStatusChangedNote(final long projectId, final FavoriteStatus status, boolean restored) {
        Note note = new Note();
        note.setService(true);
        note.setDescription(status.getDescription());
        note.setProjectId(projectId);
        // A restored note replaces the status description with the restored_from_deleted string;
        // the service flag and project id stay.
        if (restored) {
            note.setDescription(AppHolder.getApp().getAppContext().getString(R.string.restored_from_deleted));
        }
        // The insert happens before the addNote call, so the note sent already carries its
        // generated id and dates.
        note.insert();
        ApiV2Client.Companion.getInstance().addNote(note, projectId);

    }
}
