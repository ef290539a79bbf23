package com.telnodex.android.scheme;

import android.content.ContentValues;

import c.d.a.a.f.e.n;
import c.d.a.a.f.e.p;
import c.d.a.a.f.e.u.a_2;
import c.d.a.a.f.e.u.b_2;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.l.g_2;
import com.raizlabs.android.dbflow.structure.l.i_2;
import com.raizlabs.android.dbflow.structure.l.j_2;

/**
 * Maps PropertyFeature objects to a table keyed by a TEXT id. Every bind method turns a null id
 * into an empty string, so all features without an id share the single key value "".
 */
public final class PropertyFeature_Table extends f_2<PropertyFeature> {
  public static final b_2<String> id =
      new b_2<String>((Class<?>) PropertyFeature.class, "id");

  public static final b_2<String> name =
      new b_2<String>((Class<?>) PropertyFeature.class, "name");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{id,name};

  public PropertyFeature_Table(c_2 holder) {
    super(holder);
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<PropertyFeature> getModelClass() {
    return PropertyFeature.class;
  }

  @Override
  public final b_2 getProperty(String columnName) {
    String quotedName = c.d.a.a.f.c_2.c(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      switch (index) {
        // Labels are hash codes of the quoted names, and equals rules out a different name with
        // the same hash. An unknown name reaches index -1 and the exception.
        case -1441983787: if(quotedName.equals("`name`")) {index = 1; break lookup;} break;
        case 2964037: if(quotedName.equals("`id`")) {index = 0; break lookup;} break;
      }
      index = -1;
    }
    
    switch (index) {
      case 0: return id;
      case 1: return name;
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    } 
  }

  @Override
  public final void bindToDeleteStatement(g_2 statement, PropertyFeature feature) {
    // This uses the same "" substitute as insert and update, so a row saved from an object with a
    // null id is found again by that object.
    if(feature.getId() != null) {
      statement.a(1, feature.getId());
    } else {
      statement.a(1, "");
    }
  }

  @Override
  public final void bindToInsertStatement(g_2 statement, PropertyFeature feature, int start) {
    // Offsets start at start + 1. With start 0 the id and name fill the two placeholders of
    // getCompiledStatementQuery in column order.
    if(feature.getId() != null) {
      statement.a(start + 1, feature.getId());
    } else {
      statement.a(start + 1, "");
    }
    if(feature.getName() != null) {
      statement.a(start + 2, feature.getName());
    } else {
      statement.a(start + 2, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PropertyFeature feature) {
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
  public final void bindToUpdateStatement(g_2 statement, PropertyFeature feature) {
    if(feature.getId() != null) {
      statement.a(1, feature.getId());
    } else {
      statement.a(1, "");
    }
    if(feature.getName() != null) {
      statement.a(2, feature.getName());
    } else {
      statement.a(2, "");
    }
    // The WHERE id repeats the null handling of the SET id at 1. This keeps both on the same
    // value, so the update hits the row the object was stored under.
    if(feature.getId() != null) {
      statement.a(3, feature.getId());
    } else {
      statement.a(3, "");
    }
  }

  @Override
  public final boolean exists(PropertyFeature feature, i_2 wrapper) {
    return p.b().a(PropertyFeature.class).a(getPrimaryConditionClause(feature)).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(PropertyFeature feature) {
    n clause = n.n();
    clause.a(id.a(feature.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(j_2 cursor, PropertyFeature feature) {
    // Both columns pass "", the same value that is written in place of null.
    feature.setId(cursor.a("id", ""));
    feature.setName(cursor.a("name", ""));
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
