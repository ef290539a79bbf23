/*
 * Maps Areas objects to and from the `Areas` SQLite table through DBFlow's ModelAdapter, with an
 * integer primary key id and a text name column. The static Property fields name the columns for
 * query building, and getProperty turns a column name back into one of them. The bind methods fill
 * the placeholders of the fixed SQL strings returned at the end by position, so each bind method
 * must stay in step with its string. A null name is written as an empty string, and a loaded row
 * gets an empty string for a missing name.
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

public final class Areas_Table extends ModelAdapter<Areas> {
  public static final Property<Integer> id =
      new Property<Integer>(Areas.class, "id");

  public static final Property<String> name =
      new Property<String>(Areas.class, "name");

  /**
   * Order matches the column order of the insert and creation SQL below: id first, then name.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name};

  public Areas_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<Areas> getModelClass() {
    return Areas.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass either id or `id`, since both end up in the backtick-quoted
    // form the cases compare against.
    String quotedName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      // Each case label is the hash of one quoted column name, and the equals check confirms it.
      // Another string with the same hash falls through to index -1 instead of returning the wrong
      // column.
      switch (index) {
        case -1441983787: if(quotedName.equals("`name`")) {index = 1; break lookup;} break;
        case 2964037: if(quotedName.equals("`id`")) {index = 0; break lookup;} break;
      }
      index = -1;
    }
    
    switch (index) {
      case 0: return id;
      case 1: return name;
      // Any name other than id or name ends here, including a column that belongs to another
      // table.
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    } 
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Areas area) {
    // Fills the single placeholder in the WHERE clause of the delete query.
    statement.bindLong(1, area.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Areas area, int start) {
    // The start offset shifts every position. With start 0, the id goes to placeholder 1 and the
    // name to placeholder 2 of the compiled insert query.
    statement.bindLong(start + 1, area.getId());
    if(area.getName() != null) {
      statement.bindString(start + 2, area.getName());
    } else {
      statement.bindString(start + 2, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Areas area) {
    values.put("`id`", area.getId());
    if(area.getName() != null) {
      values.put("`name`", area.getName());
    } else {
      values.put("`name`", "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Areas area) {
    // Positions follow the update query: 1 and 2 are the SET values and 3 is the WHERE key. So id
    // 7 with a null name binds 7, an empty string, then 7.
    statement.bindLong(1, area.getId());
    if(area.getName() != null) {
      statement.bindString(2, area.getName());
    } else {
      statement.bindString(2, "");
    }
    statement.bindLong(3, area.getId());
  }

  @Override
  public final boolean exists(Areas area, DatabaseWrapper wrapper) {
    // Counts rows whose id equals this model's id, reusing getPrimaryConditionClause so the match
    // is the same one used for updates and deletes.
    return SQLite.selectCountOf().from(Areas.class).where(getPrimaryConditionClause(area)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Areas area) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(Integer.valueOf(area.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Areas area) {
    // A missing or null column falls back to a default, so a loaded Areas holds an empty string
    // rather than a null name.
    area.setId(cursor.getIntOrDefault("id"));
    area.setName(cursor.getStringOrDefault("name", ""));
  }

  @Override
  public final Areas newInstance() {
    return new Areas();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Areas`(`id`,`name`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Declares the schema; renaming a column or changing its type here needs matching edits to the
    // properties and to every query string.
    return  "CREATE TABLE IF NOT EXISTS `Areas`(`id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `Areas` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Areas`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return  "UPDATE `Areas` SET `id`=?,`name`=? WHERE `id`=?";
  }
}
