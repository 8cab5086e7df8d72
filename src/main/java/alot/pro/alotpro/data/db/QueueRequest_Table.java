/*
 * Maps QueueRequest objects to rows of the REQUESTS_QUEUE SQLite table for the DBFlow library,
 * which calls these methods to build, bind and read its statements. Each row holds a priority, a
 * creation time, a request string that is the primary key, and an action stored as the name of its
 * enum constant. The insert, update and delete binding methods fill the placeholders of the
 * matching SQL strings further down, so the order of binds in each must follow the column order in
 * those strings.
 */
package alot.pro.alotpro.data.db;

import alot.pro.alotpro.apiV2.method.Action;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class QueueRequest_Table extends ModelAdapter<QueueRequest> {
  /**
   * Typed column references used to build queries, as request.eq(...) does in
   * getPrimaryConditionClause.
   */
  public static final Property<Long> priority = new Property<Long>(QueueRequest.class, "priority");

  public static final Property<Long> createdDate = new Property<Long>(QueueRequest.class, "createdDate");

  public static final Property<String> request = new Property<String>(QueueRequest.class, "request");

  /**
   * The action lives in a TEXT column while the model holds an Action.ApiAction, so this property
   * pairs the stored String type with the enum type.
   */
  public static final WrapperProperty<String, Action.ApiAction> action = new WrapperProperty<String, Action.ApiAction>(QueueRequest.class, "action");

  /**
   * Same order as the columns in the compiled insert query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{priority,createdDate,request,action};

  public QueueRequest_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<QueueRequest> getModelClass() {
    return QueueRequest.class;
  }

  @Override
  public final Property getProperty(String propertyName) {
    // The name is wrapped in backticks if it is not already, so "priority" and "`priority`" both
    // match; any other name throws.
    final String columnName = QueryBuilder.quoteIfNeeded(propertyName);
    switch (columnName) {
      case "`priority`":{
        return priority;
      }
      case "`createdDate`":{
        return createdDate;
      }
      case "`request`":{
        return request;
      }
      case "`action`":{
        return action;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, QueueRequest model) {
    // Binds only the key, because the delete query has a single placeholder, `request`=?.
    statement.bindStringOrNull(1, model.getRequest());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, QueueRequest model, int id) {
    // The id offset is added to every index; with id 0 the four values fill placeholders 1 to 4 of
    // the insert query in its column order.
    statement.bindLong(1 + id, model.getPriority());
    statement.bindLong(2 + id, model.getCreatedDate());
    statement.bindStringOrNull(3 + id, model.getRequest());
    // A null action is stored as SQL NULL; otherwise the constant's name is stored, which
    // loadFromCursor turns back into the enum with valueOf.
    statement.bindStringOrNull(4 + id, model.getAction() != null ? model.getAction().name() : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, QueueRequest model) {
    // Keys are the backtick-quoted column names, matching those in the SQL strings.
    values.put("`priority`", model.getPriority());
    values.put("`createdDate`", model.getCreatedDate());
    values.put("`request`", model.getRequest());
    values.put("`action`", model.getAction() != null ? model.getAction().name() : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, QueueRequest model) {
    // Slots 1 to 4 are the SET values and slot 5 is the WHERE key, so the row is found by the
    // request the model holds and that key is written back unchanged.
    statement.bindLong(1, model.getPriority());
    statement.bindLong(2, model.getCreatedDate());
    statement.bindStringOrNull(3, model.getRequest());
    statement.bindStringOrNull(4, model.getAction() != null ? model.getAction().name() : null);
    statement.bindStringOrNull(5, model.getRequest());
  }

  @Override
  public final boolean exists(QueueRequest model, DatabaseWrapper wrapper) {
    // Counts rows whose request equals the model's; any matching row means the model counts as
    // existing.
    return SQLite.selectCountOf()
    .from(QueueRequest.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(QueueRequest model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(request.eq(model.getRequest()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, QueueRequest model) {
    model.setPriority(cursor.getLongOrDefault("priority"));
    model.setCreatedDate(cursor.getLongOrDefault("createdDate"));
    model.setRequest(cursor.getStringOrDefault("request"));
    // A missing column (index -1), a NULL value, or text matching no ApiAction constant name all
    // leave the action null instead of failing the whole load.
    int index_action = cursor.getColumnIndex("action");
    if(index_action != -1 && !cursor.isNull(index_action)) {
      try {
        model.setAction(Action.ApiAction.valueOf(cursor.getString(index_action)));
      } catch (IllegalArgumentException e) {
        model.setAction((Action.ApiAction)null);
      }

    } else {
      model.setAction((Action.ApiAction)null);
    }
  }

  @Override
  public final QueueRequest newInstance() {
    return new QueueRequest();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Placeholder order here fixes the indices used by bindToInsertStatement.
    return "INSERT INTO `REQUESTS_QUEUE`(`priority`,`createdDate`,`request`,`action`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // request is the primary key, so two rows with the same request string conflict; priority and
    // createdDate carry no constraint.
    return "CREATE TABLE IF NOT EXISTS `REQUESTS_QUEUE`(`priority` INTEGER, `createdDate` INTEGER, `request` TEXT, `action` TEXT, PRIMARY KEY(`request`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `REQUESTS_QUEUE` WHERE `request`=?";
  }

  @Override
  public final String getTableName() {
    return "`REQUESTS_QUEUE`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The key column is both set and matched, giving the five placeholders bound in
    // bindToUpdateStatement.
    return "UPDATE `REQUESTS_QUEUE` SET `priority`=?,`createdDate`=?,`request`=?,`action`=? WHERE `request`=?";
  }
}
