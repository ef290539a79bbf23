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
 * Maps Areas objects to the `Areas` table, which has an INTEGER id as primary key and a TEXT name.
 * getProperty numbers the columns in the order of ALL_COLUMN_PROPERTIES, so id is 0 and name is 1.
 */
public final class Areas_Table extends f_2<Areas> {
  public static final b_2<Integer> id =
      new b_2<Integer>((Class<?>) Areas.class, "id");

  public static final b_2<String> name =
      new b_2<String>((Class<?>) Areas.class, "name");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{id,name};

  public Areas_Table(c_2 holder) {
    super(holder);
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<Areas> getModelClass() {
    return Areas.class;
  }

  @Override
  public final b_2 getProperty(String columnName) {
    String quotedName = c.d.a.a.f.c_2.c(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      switch (index) {
        // Each case label is the hash code of a quoted name. The equals check is still needed
        // because two different strings can share a hash. A name that matches nothing ends at
        // index -1 and throws below.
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
  public final void bindToDeleteStatement(g_2 statement, Areas area) {
    statement.a(1, area.getId());
  }

  @Override
  public final void bindToInsertStatement(g_2 statement, Areas area, int start) {
    // Positions are shifted by start so a caller can bind these after parameters of its own. With
    // start 0 they fill the two placeholders of getCompiledStatementQuery, id first.
    statement.a(start + 1, area.getId());
    if(area.getName() != null) {
      statement.a(start + 2, area.getName());
    } else {
      // A null name is stored as an empty string, never as SQL NULL. loadFromCursor passes "" for
      // name as well.
      statement.a(start + 2, "");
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
  public final void bindToUpdateStatement(g_2 statement, Areas area) {
    // Order must follow getUpdateStatementQuery: SET id and name take 1 and 2, and WHERE id takes
    // 3. The same id fills both, so an update never moves a row to a new key.
    statement.a(1, area.getId());
    if(area.getName() != null) {
      statement.a(2, area.getName());
    } else {
      statement.a(2, "");
    }
    statement.a(3, area.getId());
  }

  @Override
  public final boolean exists(Areas area, i_2 wrapper) {
    return p.b().a(Areas.class).a(getPrimaryConditionClause(area)).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(Areas area) {
    n clause = n.n();
    clause.a(id.a(Integer.valueOf(area.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(j_2 cursor, Areas area) {
    area.setId(cursor.a("id"));
    area.setName(cursor.a("name", ""));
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
