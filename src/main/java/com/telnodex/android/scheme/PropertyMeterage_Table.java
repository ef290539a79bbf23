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
 * Maps PropertyMeterage objects to a table with an INTEGER id primary key and a TEXT name. In
 * getProperty the column indexes follow ALL_COLUMN_PROPERTIES: id 0, name 1.
 */
public final class PropertyMeterage_Table extends f_2<PropertyMeterage> {
  public static final b_2<Integer> id =
      new b_2<Integer>((Class<?>) PropertyMeterage.class, "id");

  public static final b_2<String> name =
      new b_2<String>((Class<?>) PropertyMeterage.class, "name");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{id,name};

  public PropertyMeterage_Table(c_2 holder) {
    super(holder);
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<PropertyMeterage> getModelClass() {
    return PropertyMeterage.class;
  }

  @Override
  public final b_2 getProperty(String columnName) {
    String quotedName = c.d.a.a.f.c_2.c(columnName);
    int index = quotedName.hashCode();
    // Resolve the quoted column name to its column index
    lookup: {
      switch (index) {
        // These labels are hash codes. A hash match alone is not proof, so equals confirms the
        // exact quoted name. If nothing matches, the index stays -1 and the call throws.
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
  public final void bindToDeleteStatement(g_2 statement, PropertyMeterage meterage) {
    statement.a(1, meterage.getId());
  }

  @Override
  public final void bindToInsertStatement(g_2 statement, PropertyMeterage meterage, int start) {
    // start lets these values follow parameters the caller bound first. With start 0, id goes to 1
    // and name to 2, as in getCompiledStatementQuery.
    statement.a(start + 1, meterage.getId());
    if(meterage.getName() != null) {
      statement.a(start + 2, meterage.getName());
    } else {
      // A missing name is written as "" rather than NULL, so the column never holds NULL from
      // these binds.
      statement.a(start + 2, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PropertyMeterage meterage) {
    values.put("`id`", meterage.getId());
    if(meterage.getName() != null) {
      values.put("`name`", meterage.getName());
    } else {
      values.put("`name`", "");
    }
  }

  @Override
  public final void bindToUpdateStatement(g_2 statement, PropertyMeterage meterage) {
    // This follows getUpdateStatementQuery: 1 and 2 are the SET values and 3 is the WHERE id.
    // Binding the same id at 1 and 3 means the key is rewritten with its own value.
    statement.a(1, meterage.getId());
    if(meterage.getName() != null) {
      statement.a(2, meterage.getName());
    } else {
      statement.a(2, "");
    }
    statement.a(3, meterage.getId());
  }

  @Override
  public final boolean exists(PropertyMeterage meterage, i_2 wrapper) {
    return p.b().a(PropertyMeterage.class).a(getPrimaryConditionClause(meterage)).c(wrapper);
  }

  @Override
  public final n getPrimaryConditionClause(PropertyMeterage meterage) {
    n clause = n.n();
    clause.a(id.a(Integer.valueOf(meterage.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(j_2 cursor, PropertyMeterage meterage) {
    meterage.setId(cursor.a("id"));
    meterage.setName(cursor.a("name", ""));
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
