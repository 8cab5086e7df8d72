/*
 * A stored report row linked to a project through projectId; Project.getReports loads the rows
 * matching a project's internalId and removeAllProjectReports deletes them. byUserId is a boxed
 * Long, so it may be null.
 */
package alot.pro.alotpro.data.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ProjectReport extends BaseModel {

	public String getBody() {
		return body;
	}

	public Long getByUserId() {
		return byUserId;
	}

	public long getId() {
		return id;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setByUserId(Long byUserId) {
		this.byUserId = byUserId;
	}

	private long id;

	private long projectId;

	private String body;

	private Long byUserId;

	public void setId(long id) {
		this.id = id;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
}
