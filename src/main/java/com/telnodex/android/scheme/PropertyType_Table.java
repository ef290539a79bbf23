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
 * Maps PropertyType objects to a table whose INTEGER id is the primary key, with a TEXT name.
 * getProperty indexes columns as ALL_COLUMN_PROPERTIES orders them: id 0, name 1.
 */
public final class PropertyType_Table extends f_2<PropertyType> {
  public static final b_2<Integer> id =
      new b_2<Integer>((Class<?>) PropertyType.class, "id");

  public static final b_2<String> name =
      new b_2<String>((Class<?>) PropertyType.class, "name");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{id,name};

  public PropertyType_Table(c_2 holder) {
    super(holder);
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<PropertyType> getModelClass() {
    return PropertyType.class;
  }

  @Override
  public final b_2 getProperty(String columnName) {
    String quotedName = c.d.a.a.f.c_2.c(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      switch (index) {
        // Switching on the hash code narrows the candidates, and equals then rejects other strings
        // with the same hash. Unmatched names leave index at -1, which throws.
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
  public final void bindToDeleteStatement(g_2 statement, PropertyType type) {
    statement.a(1, type.getId());
  }

  @Override
  public final void bindToInsertStatement(g_2 statement, PropertyType type, int start) {
    // Parameters are placed after start, so callers can prepend their own. With start 0 this fills
    // the two ? of getCompiledStatementQuery, id then name.
    statement.a(start + 1, type.getId());
    if(type.getName() != null) {
      statement.a(start + 2, type.getName());
    } else {
      // Null names become "" here and in the other binds, so stored rows always carry a string.
      statement.a(start + 2, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PropertyType type) {
    values.put("`id`", type.getId());
    if(type.getName() != null) {
      values.put("`name`", type.getName());
    } else {
      values.put("`name`", "");
    }
  }

  @Override
  public final void bindToUpdateStatement(g_2 statement, PropertyType type) {
    // The positions follow getUpdateStatementQuery. SET id and name take 1 and 2, and WHERE id
    // takes 3, so the id cannot be changed by an update.
    statement.a(1, type.getId());
    if(type.getName() != null) {
      statement.a(2, type.getName());
    } else {
      statement.a(2, "");
    }
    statement.a(3, type.getId());
  }

  @Override
  public final boolean exists(PropertyType type, i_2 wrapper) {
    return p.b().a(PropertyType.class).a(getPrimaryConditionClause(type)).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(PropertyType type) {
    n clause = n.n();
    clause.a(id.a(Integer.valueOf(type.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(j_2 cursor, PropertyType type) {
    type.setId(cursor.a("id"));
    type.setName(cursor.a("name", ""));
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
