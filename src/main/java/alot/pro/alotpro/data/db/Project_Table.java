/*
 * Maps Project objects to rows of the ProjectBean table for DBFlow, keyed by internalId rather
 * than id. The static properties describe the twenty columns, and the SQL strings define create,
 * full insert, update and delete. Three parallel write paths (statement insert, ContentValues
 * insert and statement update) convert each field the same way. Enums are stored by constant name,
 * the category array goes through a StringArrayConverter held by the adapter instance, and numbers
 * and strings pass through directly. loadFromCursor reverses those conversions, turning absent or
 * unknown enum names into null. A new column must take the same position in every query string and
 * bind method.
 */
package alot.pro.alotpro.data.db;

import alot.pro.alotpro.enums.Currency;
import alot.pro.alotpro.enums.FavoriteStatus;
import alot.pro.alotpro.enums.Site;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import app.text.StringArrayConverter;

public final class Project_Table extends ModelAdapter<Project> {
  /**
   * This is an ordinary INTEGER column with no uniqueness constraint; the table's key is
   * internalId.
   */
  public static final Property<Long> id = new Property<Long>(Project.class, "id");

  public static final Property<String> category = new Property<String>(Project.class, "category");

  public static final Property<String> price = new Property<String>(Project.class, "price");

  public static final Property<String> title = new Property<String>(Project.class, "title");

  public static final Property<String> body = new Property<String>(Project.class, "body");

  public static final Property<String> url = new Property<String>(Project.class, "url");

  public static final Property<String> shareUrl = new Property<String>(Project.class, "shareUrl");

  public static final Property<Long> date = new Property<Long>(Project.class, "date");

  /**
   * Primary Key
   */
  public static final Property<Long> internalId = new Property<Long>(Project.class, "internalId");

  /**
   * WrapperProperty lets queries compare against the enum while the column holds the String name
   * of the constant.
   */
  public static final WrapperProperty<String, Site> site = new WrapperProperty<>(Project.class, "site");

  public static final WrapperProperty<String, Project.Visibility> visibility = new WrapperProperty<>(Project.class, "visibility");

  public static final WrapperProperty<String, Project.ProjectClass> projectClass = new WrapperProperty<>(Project.class, "projectClass");

  public static final Property<Long> visibilityChangeTime = new Property<Long>(Project.class, "visibilityChangeTime");

  /**
   * The converter is an instance field, so this static property reaches it by looking up the
   * registered adapter through FlowManager whenever a converter is requested.
   */
  public static final TypeConvertedProperty<String, String[]> alotCategories = new TypeConvertedProperty<String, String[]>(Project.class,"alotCategories",true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        // The cast assumes the adapter registered for modelClass is a Project_Table and fails for
        // any other adapter.
        Project_Table adapter = (Project_Table) FlowManager.getInstanceAdapter(modelClass);
        return adapter.typeConverterJSONConverter;
      }
    });

  public static final WrapperProperty<String, FavoriteStatus> status = new WrapperProperty<>(Project.class, "status");

  public static final Property<Integer> updateVersion = new Property<Integer>(Project.class, "updateVersion");

  public static final WrapperProperty<String, Currency> currency = new WrapperProperty<>(Project.class, "currency");

  /**
   * The model holds a float, but the table declares REAL and the binds use bindDouble.
   */
  public static final Property<Float> internalPrice = new Property<Float>(Project.class, "internalPrice");

  public static final Property<Integer> seenCounter = new Property<Integer>(Project.class, "seenCounter");

  public static final Property<Integer> rating = new Property<Integer>(Project.class, "rating");

  /**
   * The order must match the column order of the creation, insert and update queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,category,price,title,body,url,shareUrl,date,internalId,site,visibility,projectClass,visibilityChangeTime,alotCategories,status,updateVersion,currency,internalPrice,seenCounter,rating};

  /**
   * Converts the alotCategories String[] to and from a single TEXT value; every read and write of
   * that column passes through it.
   */
  private final StringArrayConverter typeConverterJSONConverter = new StringArrayConverter();

  public Project_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Project> getModelClass() {
    return Project.class;
  }

  @Override
  public final String getTableName() {
    return "`ProjectBean`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "title" and "`title`" both match; an
    // unknown name throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`category`": {
        return category;
      }
      case "`price`": {
        return price;
      }
      case "`title`": {
        return title;
      }
      case "`body`": {
        return body;
      }
      case "`url`": {
        return url;
      }
      case "`shareUrl`": {
        return shareUrl;
      }
      case "`date`": {
        return date;
      }
      case "`internalId`": {
        return internalId;
      }
      case "`site`": {
        return site;
      }
      case "`visibility`": {
        return visibility;
      }
      case "`projectClass`": {
        return projectClass;
      }
      case "`visibilityChangeTime`": {
        return visibilityChangeTime;
      }
      case "`alotCategories`": {
        return alotCategories;
      }
      case "`status`": {
        return status;
      }
      case "`updateVersion`": {
        return updateVersion;
      }
      case "`currency`": {
        return currency;
      }
      case "`internalPrice`": {
        return internalPrice;
      }
      case "`seenCounter`": {
        return seenCounter;
      }
      case "`rating`": {
        return rating;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getCreationQuery() {
    // There is no AUTOINCREMENT: internalId is written from the model on every insert, so each
    // saved model needs its own internalId.
    return "CREATE TABLE IF NOT EXISTS `ProjectBean`(`id` INTEGER, `category` TEXT, `price` TEXT, `title` TEXT, `body` TEXT, `url` TEXT, `shareUrl` TEXT, `date` INTEGER, `internalId` INTEGER, `site` TEXT, `visibility` TEXT, `projectClass` TEXT, `visibilityChangeTime` INTEGER, `alotCategories` TEXT, `status` TEXT, `updateVersion` INTEGER, `currency` TEXT, `internalPrice` REAL, `seenCounter` INTEGER, `rating` INTEGER, PRIMARY KEY(`internalId`))";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Project model, int start) {
    // With start 0 the twenty values fill placeholders 1 to 20 of getCompiledStatementQuery in its
    // column order; a start of 1 shifts every value, putting id at 2 and rating at 21.
    statement.bindLong(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getCategory());
    statement.bindStringOrNull(3 + start, model.getPrice());
    statement.bindStringOrNull(4 + start, model.getTitle());
    statement.bindStringOrNull(5 + start, model.getBody());
    statement.bindStringOrNull(6 + start, model.getUrl());
    statement.bindStringOrNull(7 + start, model.getShareUrl());
    statement.bindLong(8 + start, model.getDate());
    statement.bindLong(9 + start, model.getInternalId());
    // Enums are stored as name(), so renaming a constant leaves existing rows holding a name that
    // loadFromCursor can no longer match; a null field binds SQL NULL.
    statement.bindStringOrNull(10 + start, model.getSite() != null ? model.getSite().name() : null);
    statement.bindStringOrNull(11 + start, model.getVisibility() != null ? model.getVisibility().name() : null);
    statement.bindStringOrNull(12 + start, model.getProjectClass() != null ? model.getProjectClass().name() : null);
    statement.bindLong(13 + start, model.getVisibilityChangeTime());
    // A null array is bound as NULL without calling the converter; a non-null array is bound as
    // the converter's String form.
    statement.bindStringOrNull(14 + start, model.getAlotCategories() != null ? typeConverterJSONConverter.getDBValue(model.getAlotCategories()) : null);
    statement.bindStringOrNull(15 + start, model.getStatus() != null ? model.getStatus().name() : null);
    statement.bindLong(16 + start, model.getUpdateVersion());
    statement.bindStringOrNull(17 + start, model.getCurrency() != null ? model.getCurrency().name() : null);
    // The float price is widened to double for the REAL column.
    statement.bindDouble(18 + start, model.getInternalPrice());
    statement.bindLong(19 + start, model.getSeenCounter());
    statement.bindLong(20 + start, model.getRating());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Project model) {
    // Uses the same conversions as bindToInsertStatement, keyed by quoted column names; the two
    // methods must stay in step.
    values.put("`id`", model.getId());
    values.put("`category`", model.getCategory());
    values.put("`price`", model.getPrice());
    values.put("`title`", model.getTitle());
    values.put("`body`", model.getBody());
    values.put("`url`", model.getUrl());
    values.put("`shareUrl`", model.getShareUrl());
    values.put("`date`", model.getDate());
    values.put("`internalId`", model.getInternalId());
    values.put("`site`", model.getSite() != null ? model.getSite().name() : null);
    values.put("`visibility`", model.getVisibility() != null ? model.getVisibility().name() : null);
    values.put("`projectClass`", model.getProjectClass() != null ? model.getProjectClass().name() : null);
    values.put("`visibilityChangeTime`", model.getVisibilityChangeTime());
    values.put("`alotCategories`", model.getAlotCategories() != null ? typeConverterJSONConverter.getDBValue(model.getAlotCategories()) : null);
    values.put("`status`", model.getStatus() != null ? model.getStatus().name() : null);
    values.put("`updateVersion`", model.getUpdateVersion());
    values.put("`currency`", model.getCurrency() != null ? model.getCurrency().name() : null);
    values.put("`internalPrice`", model.getInternalPrice());
    values.put("`seenCounter`", model.getSeenCounter());
    values.put("`rating`", model.getRating());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Project model) {
    // Indices 1 to 20 follow the SET list of getUpdateStatementQuery, then index 21 binds
    // internalId again for the WHERE clause, so the key is also rewritten with its own value.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getCategory());
    statement.bindStringOrNull(3, model.getPrice());
    statement.bindStringOrNull(4, model.getTitle());
    statement.bindStringOrNull(5, model.getBody());
    statement.bindStringOrNull(6, model.getUrl());
    statement.bindStringOrNull(7, model.getShareUrl());
    statement.bindLong(8, model.getDate());
    statement.bindLong(9, model.getInternalId());
    statement.bindStringOrNull(10, model.getSite() != null ? model.getSite().name() : null);
    statement.bindStringOrNull(11, model.getVisibility() != null ? model.getVisibility().name() : null);
    statement.bindStringOrNull(12, model.getProjectClass() != null ? model.getProjectClass().name() : null);
    statement.bindLong(13, model.getVisibilityChangeTime());
    statement.bindStringOrNull(14, model.getAlotCategories() != null ? typeConverterJSONConverter.getDBValue(model.getAlotCategories()) : null);
    statement.bindStringOrNull(15, model.getStatus() != null ? model.getStatus().name() : null);
    statement.bindLong(16, model.getUpdateVersion());
    statement.bindStringOrNull(17, model.getCurrency() != null ? model.getCurrency().name() : null);
    statement.bindDouble(18, model.getInternalPrice());
    statement.bindLong(19, model.getSeenCounter());
    statement.bindLong(20, model.getRating());
    statement.bindLong(21, model.getInternalId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Project model) {
    // Deletes match on internalId alone, so two rows with the same id but different internalId
    // values are removed separately.
    statement.bindLong(1, model.getInternalId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ProjectBean`(`id`,`category`,`price`,`title`,`body`,`url`,`shareUrl`,`date`,`internalId`,`site`,`visibility`,`projectClass`,`visibilityChangeTime`,`alotCategories`,`status`,`updateVersion`,`currency`,`internalPrice`,`seenCounter`,`rating`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final Project newInstance() {
    return new Project();
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ProjectBean` SET `id`=?,`category`=?,`price`=?,`title`=?,`body`=?,`url`=?,`shareUrl`=?,`date`=?,`internalId`=?,`site`=?,`visibility`=?,`projectClass`=?,`visibilityChangeTime`=?,`alotCategories`=?,`status`=?,`updateVersion`=?,`currency`=?,`internalPrice`=?,`seenCounter`=?,`rating`=? WHERE `internalId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ProjectBean` WHERE `internalId`=?";
  }

  @Override
  public final boolean exists(Project model, DatabaseWrapper wrapper) {
    // There is no guard on the key value, so every call runs a count query, even for an internalId
    // of 0.
    return SQLite.selectCountOf()
            .from(Project.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Project model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary condition uses internalId only, matching the WHERE clauses of the update and
    // delete queries.
    clause.and(internalId.eq(model.getInternalId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Project model) {
    // Scalar columns use the cursor's OrDefault getters, so a missing or NULL column gives the
    // getter's default instead of failing.
    model.setId(cursor.getLongOrDefault("id"));
    model.setCategory(cursor.getStringOrDefault("category"));
    model.setPrice(cursor.getStringOrDefault("price"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setBody(cursor.getStringOrDefault("body"));
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setShareUrl(cursor.getStringOrDefault("shareUrl"));
    model.setDate(cursor.getLongOrDefault("date"));
    model.setInternalId(cursor.getLongOrDefault("internalId"));
    // getColumnIndex returns -1 when the cursor lacks the column, so a partial projection leaves
    // site null. A stored name with no matching Site constant makes valueOf throw
    // IllegalArgumentException, which is caught here, so that row loads with site null.
    int index_site = cursor.getColumnIndex("site");
    if(index_site != -1 && !cursor.isNull(index_site)) {
      try{  model.setSite(Site.valueOf(cursor.getString(index_site))); } catch (IllegalArgumentException e){ model.setSite(null); }
    } else {
      model.setSite(null); }
    // Follows the same pattern as site: an absent, NULL or unknown name yields null instead of an
    // exception.
    int index_visibility = cursor.getColumnIndex("visibility");
    if(index_visibility != -1 && !cursor.isNull(index_visibility)) {
      try{  model.setVisibility(Project.Visibility.valueOf(cursor.getString(index_visibility))); } catch (IllegalArgumentException e){ model.setVisibility(null); }
    } else {
      model.setVisibility(null); }
    int index_projectClass = cursor.getColumnIndex("projectClass");
    if(index_projectClass != -1 && !cursor.isNull(index_projectClass)) {
      try{  model.setProjectClass(Project.ProjectClass.valueOf(cursor.getString(index_projectClass))); } catch (IllegalArgumentException e){ model.setProjectClass(null); }
    } else {
      model.setProjectClass(null); }
    model.setVisibilityChangeTime(cursor.getLongOrDefault("visibilityChangeTime"));
    int index_alotCategories = cursor.getColumnIndex("alotCategories");
    if(index_alotCategories != -1 && !cursor.isNull(index_alotCategories)) {
      // Unlike the enum columns, a missing or NULL value is not set to null directly; it is passed
      // to getModelValue(null), so the converter decides what the field receives.
      model.setAlotCategories(typeConverterJSONConverter.getModelValue(cursor.getString(index_alotCategories))); } else {
      model.setAlotCategories(typeConverterJSONConverter.getModelValue(null)); }
    int index_status = cursor.getColumnIndex("status");
    if(index_status != -1 && !cursor.isNull(index_status)) {
      try{  model.setStatus(FavoriteStatus.valueOf(cursor.getString(index_status))); } catch (IllegalArgumentException e){ model.setStatus(null); }
    } else {
      model.setStatus(null); }
    // updateVersion names its default of 0 explicitly, while the other int columns use the
    // one-argument getter.
    model.setUpdateVersion(cursor.getIntOrDefault("updateVersion", 0));
    int index_currency = cursor.getColumnIndex("currency");
    if(index_currency != -1 && !cursor.isNull(index_currency)) {
      try{  model.setCurrency(Currency.valueOf(cursor.getString(index_currency))); } catch (IllegalArgumentException e){ model.setCurrency(null); }
    } else {
      model.setCurrency(null); }
    model.setInternalPrice(cursor.getFloatOrDefault("internalPrice"));
    model.setSeenCounter(cursor.getIntOrDefault("seenCounter"));
    model.setRating(cursor.getIntOrDefault("rating"));
  }
}
