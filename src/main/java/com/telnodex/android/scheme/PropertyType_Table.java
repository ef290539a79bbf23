/*
 * Maps PropertyType objects to the `PropertyType` SQLite table through DBFlow's ModelAdapter, with
 * an integer primary key id and a text name. The Property fields feed query building, getProperty
 * resolves column names back to them, and the bind methods fill the SQL strings at the end by
 * placeholder position. Null names are written as an empty string, and a missing name is read back
 * as an empty string.
 */
package com.telnodex.android.scheme;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PropertyType_Table extends ModelAdapter<PropertyType> {
  public static final Property<Integer> id =
      new Property<Integer>(PropertyType.class, "id");

  public static final Property<String> name =
      new Property<String>(PropertyType.class, "name");

  /**
   * Order matches the insert and creation SQL: id at position 0, name at 1.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name};

  public PropertyType_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<PropertyType> getModelClass() {
    return PropertyType.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Converts the argument to its backtick-quoted form so quoted and bare names both match.
    String quotedName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      // Dispatches on the quoted name's hash, with equals confirming the hit, so an unrelated
      // string with the same hash still ends at index -1.
      switch (index) {
        case -1441983787: if(quotedName.equals("`name`")) {index = 1; break lookup;} break;
        case 2964037: if(quotedName.equals("`id`")) {index = 0; break lookup;} break;
      }
      index = -1;
    }
    
    switch (index) {
      case 0: return id;
      case 1: return name;
      // Thrown for any column name outside id and name.
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    } 
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PropertyType type) {
    // Fills the lone WHERE placeholder of the delete query.
    statement.bindLong(1, type.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PropertyType type, int start) {
    // With start 0, the id is placeholder 1 and the name placeholder 2; a null name is bound as an
    // empty string.
    statement.bindLong(start + 1, type.getId());
    if(type.getName() != null) {
      statement.bindString(start + 2, type.getName());
    } else {
      statement.bindString(start + 2, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PropertyType type) {
    // Writes the same two values into a ContentValues keyed by quoted column names.
    values.put("`id`", type.getId());
    if(type.getName() != null) {
      values.put("`name`", type.getName());
    } else {
      values.put("`name`", "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PropertyType type) {
    // Positions 1 and 2 are the SET values and 3 is the WHERE key. For example, id 2 with name
    // "flat" binds 2, "flat", 2.
    statement.bindLong(1, type.getId());
    if(type.getName() != null) {
      statement.bindString(2, type.getName());
    } else {
      statement.bindString(2, "");
    }
    statement.bindLong(3, type.getId());
  }

  @Override
  public final boolean exists(PropertyType type, DatabaseWrapper wrapper) {
    // Checks for a row with the same id by counting matches of the primary key clause.
    return SQLite.selectCountOf().from(PropertyType.class).where(getPrimaryConditionClause(type)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PropertyType type) {
    OperatorGroup clause = OperatorGroup.clause();
    // Boxes the int id so it compares as the Integer the id property holds.
    clause.and(id.eq(Integer.valueOf(type.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PropertyType type) {
    // Reads with defaults, giving an empty name when the column is missing or null.
    type.setId(cursor.getIntOrDefault("id"));
    type.setName(cursor.getStringOrDefault("name", ""));
  }

  @Override
  public final PropertyType newInstance() {
    return new PropertyType();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PropertyType`(`id`,`name`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Only schema declaration; changing it requires matching edits in the properties and query
    // strings.
    return  "CREATE TABLE IF NOT EXISTS `PropertyType`(`id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `PropertyType` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`PropertyType`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return  "UPDATE `PropertyType` SET `id`=?,`name`=? WHERE `id`=?";
  }
}
