/*
 * Maps ProjectReport objects to rows of the ProjectReportBean table for DBFlow. The static
 * Property constants name the four columns for query building, and the SQL strings define create,
 * insert, update and delete. The bind methods fill each statement's placeholders in the same
 * column order its string lists. The id column is an SQLite AUTOINCREMENT key, so the short insert
 * leaves it out and the generated value is written back into the model through
 * updateAutoIncrement. loadFromCursor goes the other way, setting every field from the columns of
 * a cursor row.
 */
package alot.pro.alotpro.data.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ProjectReport_Table extends ModelAdapter<ProjectReport> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(ProjectReport.class, "id");

  public static final Property<Long> projectId = new Property<Long>(ProjectReport.class, "projectId");

  public static final Property<String> body = new Property<String>(ProjectReport.class, "body");

  public static final Property<Long> byUserId = new Property<Long>(ProjectReport.class, "byUserId");

  /**
   * The order must match the column order of the creation and compiled insert queries;
   * getAllColumnProperties returns this same shared array rather than a new one.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,projectId,body,byUserId};

  public ProjectReport_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ProjectReport> getModelClass() {
    return ProjectReport.class;
  }

  @Override
  public final String getTableName() {
    return "`ProjectReportBean`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Number getAutoIncrementingId(ProjectReport model) {
    return model.getId();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both "body" and "`body`" select the body
    // property; any other name, including a column of another table, throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`projectId`": {
        return projectId;
      }
      case "`body`": {
        return body;
      }
      case "`byUserId`": {
        return byUserId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final ModelSaver<ProjectReport> createSingleModelSaver() {
    // Pairs with the autoincrement id: inserts omit id, and the generated key reaches the model
    // through updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ProjectReportBean`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `projectId` INTEGER, `body` TEXT, `byUserId` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ProjectReport model,
      int start) {
    // Offsetting by start lets one method serve two queries: with start 0 the values fill indices
    // 1 to 3 of getInsertStatementQuery, and bindToStatement passes start 1 so they land at 2 to
    // 4, after id.
    statement.bindLong(1 + start, model.getProjectId());
    statement.bindStringOrNull(2 + start, model.getBody());
    // bindNumberOrNull turns a null byUserId into SQL NULL.
    statement.bindNumberOrNull(3 + start, model.getByUserId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, ProjectReport model) {
    // Unlike bindToInsertValues, this set includes id, for a row whose key is already known.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ProjectReport model) {
    values.put("`projectId`", model.getProjectId());
    values.put("`body`", model.getBody());
    values.put("`byUserId`", model.getByUserId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ProjectReport model) {
    // Five values for the update query: the four SET columns in order, then id again at index 5
    // for the WHERE clause, so id is rewritten with its own value.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getProjectId());
    statement.bindStringOrNull(3, model.getBody());
    statement.bindNumberOrNull(4, model.getByUserId());
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ProjectReport model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ProjectReport model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `ProjectReportBean`(`projectId`,`body`,`byUserId`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ProjectReportBean`(`id`,`projectId`,`body`,`byUserId`) VALUES (?,?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(ProjectReport model, Number id) {
    // Stores the key SQLite generated; longValue accepts whichever Number subtype is passed.
    model.setId(id.longValue());
  }

  @Override
  public final ProjectReport newInstance() {
    return new ProjectReport();
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ProjectReportBean` SET `id`=?,`projectId`=?,`body`=?,`byUserId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ProjectReportBean` WHERE `id`=?";
  }

  @Override
  @SuppressWarnings("unchecked")
  public final boolean exists(ProjectReport model, DatabaseWrapper wrapper) {
    // An id of zero or less counts as never saved, so no count query runs; otherwise the row
    // exists if one matches this id.
    return model.getId() > 0
            && SQLite.selectCountOf()
                .from(ProjectReport.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final OperatorGroup getPrimaryConditionClause(ProjectReport model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ProjectReport model) {
    model.setId(cursor.getLongOrDefault("id"));
    model.setProjectId(cursor.getLongOrDefault("projectId"));
    model.setBody(cursor.getStringOrDefault("body"));
    // byUserId names an explicit null default, so a missing or NULL column leaves the field null,
    // unlike the one-argument getters used for the other columns.
    model.setByUserId(cursor.getLongOrDefault("byUserId", null));
  }
}
