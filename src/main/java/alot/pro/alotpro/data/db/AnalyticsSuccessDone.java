package alot.pro.alotpro.data.db;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AnalyticsSuccessDone extends BaseModel {

	private long projectId;

	private boolean success;

	/**
	 * Runs SELECT COUNT over rows whose success equals the argument; false counts failures, and an
	 * empty table gives 0.
	 */
	public static long getSuccessCount(boolean successOrFound) {
		return new Select(Method.count())
				.from(AnalyticsSuccessDone.class)
				.where(AnalyticsSuccessDone_Table.success.eq(successOrFound))
				.count();
	}

	public long getProjectId() {
		return projectId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
