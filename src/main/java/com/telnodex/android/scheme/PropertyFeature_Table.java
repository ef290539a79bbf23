/*
 * Maps PropertyFeature objects to the `PropertyFeature` SQLite table through DBFlow's
 * ModelAdapter, using a text id as the primary key plus a text name. The Property fields serve
 * query building, and getProperty maps a column name back to them. The bind methods fill the fixed
 * SQL strings at the end by placeholder position. Both id and name are written as an empty string
 * when null, so every bound value is a non-null string.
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

public final class PropertyFeature_Table extends ModelAdapter<PropertyFeature> {
  public static final Property<String> id =
      new Property<String>(PropertyFeature.class, "id");

  public static final Property<String> name =
      new Property<String>(PropertyFeature.class, "name");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name};

  public PropertyFeature_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<PropertyFeature> getModelClass() {
    return PropertyFeature.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Normalises the name to the backtick-quoted form, so `id` and id resolve to the same column.
    String quotedName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      // Case labels are hashes of the two quoted names, and equals confirms each hit. A colliding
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
      // Any other name, such as a column of another table, is rejected here.
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    } 
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PropertyFeature feature) {
    // A null id is bound as an empty string, so the delete then targets the row keyed by the empty
    // string.
    if(feature.getId() != null) {
      statement.bindString(1, feature.getId());
    } else {
      statement.bindString(1, "");
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PropertyFeature feature, int start) {
    // With start 0, the id lands on placeholder 1 and the name on 2, and each falls back to an
    // empty string when null.
    if(feature.getId() != null) {
      statement.bindString(start + 1, feature.getId());
    } else {
      statement.bindString(start + 1, "");
    }
    if(feature.getName() != null) {
      statement.bindString(start + 2, feature.getName());
    } else {
      statement.bindString(start + 2, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PropertyFeature feature) {
    // Fills a ContentValues keyed by the quoted column names instead of statement positions, with
    // the same null-to-empty rule.
    if(feature.getId() != null) {
      values.put("`id`", feature.getId());
    } else {
      values.put("`id`", "");
    }
    if(feature.getName() != null) {
      values.put("`name`", feature.getName());
    } else {
      values.put("`name`", "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PropertyFeature feature) {
    // Placeholders 1 and 2 are the SET values and 3 is the WHERE key, so the id is read and bound
    // twice. A feature with id "a" and a null name binds "a", an empty string, then "a".
    if(feature.getId() != null) {
      statement.bindString(1, feature.getId());
    } else {
      statement.bindString(1, "");
    }
    if(feature.getName() != null) {
      statement.bindString(2, feature.getName());
    } else {
      statement.bindString(2, "");
    }
    if(feature.getId() != null) {
      statement.bindString(3, feature.getId());
    } else {
      statement.bindString(3, "");
    }
  }

  @Override
  public final boolean exists(PropertyFeature feature, DatabaseWrapper wrapper) {
    // Counts rows matching the primary key clause and reports whether any exist.
    return SQLite.selectCountOf().from(PropertyFeature.class).where(getPrimaryConditionClause(feature)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PropertyFeature feature) {
    OperatorGroup clause = OperatorGroup.clause();
    // The id goes into the clause exactly as getId returns it, without the empty-string
    // substitution the bind methods apply.
    clause.and(id.eq(feature.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PropertyFeature feature) {
    // Both columns default to an empty string when missing or null, so a loaded feature never
    // holds nulls.
    feature.setId(cursor.getStringOrDefault("id", ""));
    feature.setName(cursor.getStringOrDefault("name", ""));
  }

  @Override
  public final PropertyFeature newInstance() {
    return new PropertyFeature();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PropertyFeature`(`id`,`name`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // With a text primary key, every feature whose id was null is stored under the same
    // empty-string key.
    return  "CREATE TABLE IF NOT EXISTS `PropertyFeature`(`id` TEXT, `name` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `PropertyFeature` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`PropertyFeature`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return  "UPDATE `PropertyFeature` SET `id`=?,`name`=? WHERE `id`=?";
  }
}
