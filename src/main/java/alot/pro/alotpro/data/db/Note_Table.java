/*
 * Adapts Note to the NoteBean table for DBFlow: it supplies the SQL texts, binds the six fields to
 * statement parameters and ContentValues, and reads them back from cursors. id is an AUTOINCREMENT
 * primary key left out of the plain insert query, so SQLite assigns it and updateAutoIncrement
 * stores it on the model. Insert and compiled-insert bindings share bindToInsertStatement and
 * bindToInsertValues, so their parameter positions must stay aligned with the query strings.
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

public final class Note_Table extends ModelAdapter<Note> {
  public static final Property<Long> id = new Property<Long>(Note.class, "id");

  public static final Property<Long> projectId = new Property<Long>(Note.class, "projectId");

  public static final Property<String> description = new Property<String>(Note.class, "description");

  public static final Property<Long> createdDate = new Property<Long>(Note.class, "createdDate");

  public static final Property<Long> date = new Property<Long>(Note.class, "date");

  public static final Property<Boolean> isService = new Property<Boolean>(Note.class, "isService");

  /**
   * Order matches the column order of the compiled insert and creation queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,projectId,description,createdDate,date,isService};

  public Note_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Note> getModelClass() {
    return Note.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final ModelSaver<Note> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Note>();
  }

  @Override
  public final String getTableName() {
    // The table name is NoteBean, not Note; migrations written for Note.class alter this table.
    return "`NoteBean`";
  }

  @Override
  public final void updateAutoIncrement(Note model, Number id) {
    // Stores the id SQLite generated on insert, so update and delete then target that row.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Note model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both date and `date` match the backticked cases; unknown names throw
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`projectId`": {
        return projectId;
      }
      case "`description`": {
        return description;
      }
      case "`createdDate`": {
        return createdDate;
      }
      case "`date`": {
        return date;
      }
      case "`isService`": {
        return isService;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Note model,
      int start) {
    // Positions are offsets from start. With start 0 they fill positions 1 to 5 of the insert
    // query, and with start 1 they fill 2 to 6 of the compiled query after id.
    statement.bindLong(start + 1, model.getProjectId());
    // A null description is bound as SQL NULL.
    statement.bindStringOrNull(start + 2, model.getDescription());
    statement.bindLong(start + 3, model.getCreatedDate());
    statement.bindLong(start + 4, model.getDate());
    statement.bindLong(start + 5, model.isService() ? 1L : 0L);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Note model) {
    // Puts id first, then the five columns the plain insert also writes.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Note model) {
    values.put("`projectId`", model.getProjectId());
    values.put("`description`", model.getDescription());
    values.put("`createdDate`", model.getCreatedDate());
    values.put("`date`", model.getDate());
    values.put("`isService`", model.isService() ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Note model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Note model) {
    // Seven parameters: the six SET values in column order, then id again for the WHERE, so the
    // row keeps its key.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getProjectId());
    statement.bindStringOrNull(3, model.getDescription());
    statement.bindLong(4, model.getCreatedDate());
    statement.bindLong(5, model.getDate());
    statement.bindLong(6, model.isService() ? 1L : 0L);
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Note model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `NoteBean`(`projectId`,`description`,`createdDate`,`date`,`isService`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `NoteBean`(`id`,`projectId`,`description`,`createdDate`,`date`,`isService`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `NoteBean` SET `id`=?,`projectId`=?,`description`=?,`createdDate`=?,`date`=?,`isService`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `NoteBean` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // createdDate and isService are also added to existing tables by migrations, so older rows may
    // hold NULL there.
    return "CREATE TABLE IF NOT EXISTS `NoteBean`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `projectId` INTEGER, `description` TEXT, `createdDate` INTEGER, `date` INTEGER, `isService` INTEGER)";
  }

  @Override
  public final Note newInstance() {
    return new Note();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Note model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean exists(Note model, DatabaseWrapper wrapper) {
    // An id of 0 or below returns false without a query; otherwise it counts rows with that id.
    return model.getId() > 0 && SQLite.selectCountOf().from(Note.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Note model) {
    model.setId(cursor.getLongOrDefault("id"));
    model.setProjectId(cursor.getLongOrDefault("projectId"));
    // Missing or NULL columns take the cursor's default values.
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setCreatedDate(cursor.getLongOrDefault("createdDate"));
    model.setDate(cursor.getLongOrDefault("date"));
    int index_isService = cursor.getColumnIndex("isService");
    // isService needs an explicit check: if the column is absent or NULL, the note is marked as
    // not a service note.
    if(index_isService != -1 && !cursor.isNull(index_isService)) {
      model.setService(cursor.getBoolean(index_isService));
    } else {
      model.setService(false);
    }
  }
}
