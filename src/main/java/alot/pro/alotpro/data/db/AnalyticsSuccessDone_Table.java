/*
 * Adapts AnalyticsSuccessDone to the AnalyticsSuccessDone table for DBFlow, supplying the SQL
 * texts, binding model fields to parameters and reading them back from cursors. projectId is an
 * AUTOINCREMENT primary key: the plain insert query leaves it out so SQLite assigns it, and
 * updateAutoIncrement stores the new id on the model. The boolean success is written as 1 or 0 and
 * read back as a boolean.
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

public final class AnalyticsSuccessDone_Table extends ModelAdapter<AnalyticsSuccessDone> {
  /**
   * Primary Key
   **/
  public static final Property<Long> projectId = new Property<Long>(AnalyticsSuccessDone.class, "projectId");

  public static final Property<Boolean> success = new Property<Boolean>(AnalyticsSuccessDone.class, "success");

  /**
   * Column order here matches the compiled insert and creation queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{projectId,success};

  public AnalyticsSuccessDone_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AnalyticsSuccessDone> getModelClass() {
    return AnalyticsSuccessDone.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final ModelSaver<AnalyticsSuccessDone> createSingleModelSaver() {
    return new AutoIncrementModelSaver<AnalyticsSuccessDone>();
  }

  @Override
  public final String getTableName() {
    return "`AnalyticsSuccessDone`";
  }

  @Override
  public final void updateAutoIncrement(AnalyticsSuccessDone model, Number id) {
    // Receives the row id SQLite generated for an insert and stores it as projectId, so later
    // updates and deletes address that row.
    model.setProjectId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(AnalyticsSuccessDone model) {
    return model.getProjectId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "projectId";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both success and `success` match the backticked cases; any other name
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`projectId`": {
        return projectId;
      }
      case "`success`": {
        return success;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AnalyticsSuccessDone model,
      int start) {
    // Only success is bound, at start + 1, because the insert query omits projectId; true becomes
    // 1 and false 0.
    statement.bindLong(start + 1, model.isSuccess() ? 1L : 0L);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, AnalyticsSuccessDone model) {
    contentValues.put("`projectId`", model.getProjectId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AnalyticsSuccessDone model) {
    values.put("`success`", model.isSuccess() ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, AnalyticsSuccessDone model) {
    // Fills the compiled insert with projectId at index 1; bindToInsertStatement with start 1 then
    // puts success at index 2.
    statement.bindLong(1, model.getProjectId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AnalyticsSuccessDone model) {
    // The update query has three parameters: the new projectId, success, and projectId again for
    // the WHERE, so the key stays the same.
    statement.bindLong(1, model.getProjectId());
    statement.bindLong(2, model.isSuccess() ? 1L : 0L);
    statement.bindLong(3, model.getProjectId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      AnalyticsSuccessDone model) {
    statement.bindLong(1, model.getProjectId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AnalyticsSuccessDone`(`success`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AnalyticsSuccessDone`(`projectId`,`success`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AnalyticsSuccessDone` SET `projectId`=?,`success`=? WHERE `projectId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AnalyticsSuccessDone` WHERE `projectId`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AnalyticsSuccessDone`(`projectId` INTEGER PRIMARY KEY AUTOINCREMENT, `success` INTEGER)";
  }

  @Override
  public final AnalyticsSuccessDone newInstance() {
    return new AnalyticsSuccessDone();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AnalyticsSuccessDone model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(projectId.eq(model.getProjectId()));
    return clause;
  }

  @Override
  public final boolean exists(AnalyticsSuccessDone model, DatabaseWrapper wrapper) {
    // A projectId of 0 or below returns false without a query; otherwise it checks for a row with
    // that key.
    return model.getProjectId() > 0 && SQLite.selectCountOf().from(AnalyticsSuccessDone.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AnalyticsSuccessDone model) {
    // Absent or NULL columns fall back to the cursor's defaults, and a missing or NULL success
    // reads as false.
    model.setProjectId(cursor.getLongOrDefault("projectId"));
    int index_success = cursor.getColumnIndex("success");
    if(index_success != -1 && !cursor.isNull(index_success)) {
      model.setSuccess(cursor.getBoolean(index_success));
    } else {
      model.setSuccess(false);
    }
  }
}
