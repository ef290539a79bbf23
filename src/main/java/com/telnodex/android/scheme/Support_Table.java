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
 * The `Support` id is INTEGER PRIMARY KEY AUTOINCREMENT, so there are two insert forms.
 * getInsertStatementQuery leaves the id out for the database to assign. getCompiledStatementQuery
 * carries it explicitly as the first column.
 */
public final class Support_Table extends f_2<Support> {
  public static final b_2<Long> id =
      new b_2<Long>((Class<?>) Support.class, "id");

  public static final b_2<String> email =
      new b_2<String>((Class<?>) Support.class, "email");

  public static final b_2<String> telephone =
      new b_2<String>((Class<?>) Support.class, "telephone");

  public static final b_2<String> address =
      new b_2<String>((Class<?>) Support.class, "address");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{id,email,telephone,address};

  public Support_Table(c_2 holder) {
    super(holder);
  }

  @Override
  public final c.d.a.a.f.h.c_2<Support> createSingleModelSaver() {
    return new c.d.a.a.f.h.a_2<Support>();
  }

  @Override
  public final a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<Support> getModelClass() {
    return Support.class;
  }

  @Override
  public final b_2 getProperty(String columnName) {
    String quotedName = c.d.a.a.f.c_2.c(columnName);
    int index;
    // Resolve the quoted column name to its column index
    switch (quotedName) {
      // Column indexes follow ALL_COLUMN_PROPERTIES: id 0, email 1, telephone 2, address 3. Any
      // other name gets -1 and throws below.
      case "`email`": index = 1; break;
      case "`id`": index = 0; break;
      case "`address`": index = 3; break;
      case "`telephone`": index = 2; break;
      default: index = -1; break;
    }
    
    switch (index) {
      case 0: return id;
      case 1: return email;
      case 2: return telephone;
      case 3: return address;
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    } 
  }

  @Override
  public final void bindToContentValues(ContentValues values, Support support) {
    // bindToInsertValues writes only email, telephone and address. The id is put first so these
    // values cover all four columns.
    values.put("`id`", support.getId());
    bindToInsertValues(values, support);
  }

  @Override
  public final void bindToDeleteStatement(g_2 statement, Support support) {
    statement.a(1, support.getId());
  }

  @Override
  public final void bindToInsertStatement(g_2 statement, Support support, int start) {
    // These three binds make no use of the id. With start 0 they fill the three placeholders of
    // getInsertStatementQuery, where the database supplies the id.
    if(support.getEmail() != null) {
      statement.a(start + 1, support.getEmail());
    } else {
      statement.a(start + 1, "");
    }
    if(support.getTelephone() != null) {
      statement.a(start + 2, support.getTelephone());
    } else {
      statement.a(start + 2, "");
    }
    if(support.getAddress() != null) {
      statement.a(start + 3, support.getAddress());
    } else {
      statement.a(start + 3, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Support support) {
    if(support.getEmail() != null) {
      values.put("`email`", support.getEmail());
    } else {
      values.put("`email`", "");
    }
    if(support.getTelephone() != null) {
      values.put("`telephone`", support.getTelephone());
    } else {
      values.put("`telephone`", "");
    }
    if(support.getAddress() != null) {
      values.put("`address`", support.getAddress());
    } else {
      values.put("`address`", "");
    }
  }

  @Override
  public final void bindToStatement(g_2 statement, Support support) {
    // The id takes placeholder 1 of getCompiledStatementQuery. Passing start 1 moves email,
    // telephone and address to 2, 3 and 4 to match it.
    statement.a(1, support.getId());
    bindToInsertStatement(statement, support, 1);
  }

  @Override
  public final void bindToUpdateStatement(g_2 statement, Support support) {
    // This follows getUpdateStatementQuery: SET id, email, telephone and address take 1 to 4, and
    // WHERE id takes 5.
    statement.a(1, support.getId());
    if(support.getEmail() != null) {
      statement.a(2, support.getEmail());
    } else {
      statement.a(2, "");
    }
    if(support.getTelephone() != null) {
      statement.a(3, support.getTelephone());
    } else {
      statement.a(3, "");
    }
    if(support.getAddress() != null) {
      statement.a(4, support.getAddress());
    } else {
      statement.a(4, "");
    }
    statement.a(5, support.getId());
  }

  @Override
  public final boolean exists(Support support, i_2 wrapper) {
    // An id of 0 or below counts as not saved. The && stops before the query, so no database
    // lookup runs for it.
    return support.getId() > 0 && p.b().a(Support.class).a(getPrimaryConditionClause(support)).c(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(Support support) {
    return support.getId();
  }

  @Override
  public final n getPrimaryConditionClause(Support support) {
    n clause = n.n();
    clause.a(id.a(Long.valueOf(support.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(j_2 cursor, Support support) {
    support.setId(cursor.b("id"));
    support.setEmail(cursor.a("email", ""));
    support.setTelephone(cursor.a("telephone", ""));
    support.setAddress(cursor.a("address", ""));
  }

  @Override
  public final Support newInstance() {
    return new Support();
  }

  @Override
  public final void updateAutoIncrement(Support support, Number id) {
    // The key generated by the insert is written back into the object. Later update, delete and
    // exists calls then match that row instead of one with id 0.
    support.setId(id.longValue());
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Support`(`id`,`email`,`telephone`,`address`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return  "CREATE TABLE IF NOT EXISTS `Support`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `email` TEXT, `telephone` TEXT, `address` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `Support` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Support`(`email`,`telephone`,`address`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`Support`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return  "UPDATE `Support` SET `id`=?,`email`=?,`telephone`=?,`address`=? WHERE `id`=?";
  }
}
