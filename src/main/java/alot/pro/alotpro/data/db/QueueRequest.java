/*
 * Holds one queued API request: a priority, the request string and its Action.ApiAction, stamped
 * with the creation time by the three-argument constructor. getAll loads every stored entry
 * ordered by createdDate ascending, so the earliest created comes first.
 */
package alot.pro.alotpro.data.db;

import alot.pro.alotpro.apiV2.method.Action;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QueueRequest {

    private long priority;

    private String request;

    private Action.ApiAction action;

    private long createdDate;

    public QueueRequest(long priority, String request, Action.ApiAction action) {
        this.priority = priority;
        this.request = request;
        this.action = action;
        this.createdDate = System.currentTimeMillis();
    }

    /**
     * Leaves createdDate at 0 and the other fields at their defaults until the setters fill them.
     */
    public QueueRequest() {
    }

    public Action.ApiAction getAction() {
        return action;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getPriority() {
        return priority;
    }

    public String getRequest() {
        return request;
    }

    public void setAction(Action.ApiAction action) {
        this.action = action;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    @NotNull
    public static List<QueueRequest> getAll() {
        return new Select().from(QueueRequest.class).orderBy(QueueRequest_Table.createdDate, true).queryList();
    }
}
