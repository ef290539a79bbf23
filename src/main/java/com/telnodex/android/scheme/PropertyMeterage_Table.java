/*
 * Maps PropertyMeterage objects to the `PropertyMeterage` SQLite table through DBFlow's
 * ModelAdapter: an integer id that serves as the primary key and a text name. Queries use the
 * static Property fields, and getProperty maps a column name back to one of them. Each bind method
 * fills its matching SQL string below by placeholder position. A null name is stored as an empty
 * string, and reads give an empty string when the name column is missing or null.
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

public final class PropertyMeterage_Table extends ModelAdapter<PropertyMeterage> {
  public static final Property<Integer> id =
      new Property<Integer>(PropertyMeterage.class, "id");

  public static final Property<String> name =
      new Property<String>(PropertyMeterage.class, "name");

  /**
   * Column order, id then name, matches the insert statement's column list and placeholder order.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name};

  public PropertyMeterage_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<PropertyMeterage> getModelClass() {
    return PropertyMeterage.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting the input first means both id and `id` reach the same case below.
    String quotedName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      // Each case label is the hash of one quoted name, and equals guards against a different
      // string sharing that hash, which falls through to -1.
      switch (index) {
        case -1441983787: if(quotedName.equals("`name`")) {index = 1; break lookup;} break;
        case 2964037: if(quotedName.equals("`id`")) {index = 0; break lookup;} break;
      }
      index = -1;
    }
    
    switch (index) {
      case 0: return id;
      case 1: return name;
      // Reached for any name this table does not have.
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    } 
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PropertyMeterage meterage) {
    // The id is the only value the delete query needs, bound to its single WHERE placeholder.
    statement.bindLong(1, meterage.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PropertyMeterage meterage, int start) {
    // Positions are relative to start: start 0 gives id on 1 and name on 2, matching the compiled
    // insert query.
    statement.bindLong(start + 1, meterage.getId());
    if(meterage.getName() != null) {
      statement.bindString(start + 2, meterage.getName());
    } else {
      statement.bindString(start + 2, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PropertyMeterage meterage) {
    // Same values as the statement path, but keyed by quoted column name in a ContentValues.
    values.put("`id`", meterage.getId());
    if(meterage.getName() != null) {
      values.put("`name`", meterage.getName());
    } else {
      values.put("`name`", "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PropertyMeterage meterage) {
    // Binds 1 and 2 for SET and 3 for WHERE, so id 4 with name "m2" binds 4, "m2", 4.
    statement.bindLong(1, meterage.getId());
    if(meterage.getName() != null) {
      statement.bindString(2, meterage.getName());
    } else {
      statement.bindString(2, "");
    }
    statement.bindLong(3, meterage.getId());
  }

  @Override
  public final boolean exists(PropertyMeterage meterage, DatabaseWrapper wrapper) {
    // True when at least one row has this meterage's id.
    return SQLite.selectCountOf().from(PropertyMeterage.class).where(getPrimaryConditionClause(meterage)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PropertyMeterage meterage) {
    OperatorGroup clause = OperatorGroup.clause();
    // The int id is boxed to match the Integer type of the id property.
    clause.and(id.eq(Integer.valueOf(meterage.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PropertyMeterage meterage) {
    // The int id is read with the cursor's default for a missing column, and the name defaults to
    // an empty string.
    meterage.setId(cursor.getIntOrDefault("id"));
    meterage.setName(cursor.getStringOrDefault("name", ""));
  }

  @Override
  public final PropertyMeterage newInstance() {
    return new PropertyMeterage();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PropertyMeterage`(`id`,`name`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Schema declaration; the property fields and every query string assume these two column
    // names.
    return  "CREATE TABLE IF NOT EXISTS `PropertyMeterage`(`id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `PropertyMeterage` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`PropertyMeterage`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return  "UPDATE `PropertyMeterage` SET `id`=?,`name`=? WHERE `id`=?";
  }
}
