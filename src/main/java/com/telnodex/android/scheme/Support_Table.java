/*
 * Maps Support objects to the `Support` SQLite table, whose integer id SQLite assigns through
 * AUTOINCREMENT, alongside the email, telephone and address text columns. Inserts use the query
 * that leaves out id, and the saver writes the new row id back through updateAutoIncrement.
 * bindToStatement and bindToContentValues put the id in front of the insert bindings for the
 * compiled query that does list id. Null text fields are stored as empty strings and read back as
 * empty strings when missing.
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

public final class Support_Table extends ModelAdapter<Support> {
  public static final Property<Long> id =
      new Property<Long>(Support.class, "id");

  public static final Property<String> email =
      new Property<String>(Support.class, "email");

  public static final Property<String> telephone =
      new Property<String>(Support.class, "telephone");

  public static final Property<String> address =
      new Property<String>(Support.class, "address");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,email,telephone,address};

  public Support_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<Support> createSingleModelSaver() {
    // Uses DBFlow's auto-increment saver, which pairs with updateAutoIncrement below so a freshly
    // inserted Support receives the id SQLite chose.
    return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<Support>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<Support> getModelClass() {
    return Support.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting lets callers pass either the bare or the backtick-quoted column name.
    String quotedName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    int index;
    // Resolve the quoted column name to its column index
    switch (quotedName) {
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
    // Puts the id first, then delegates the three text columns to bindToInsertValues. This set
    // therefore includes the key, while the insert set alone does not.
    values.put("`id`", support.getId());
    bindToInsertValues(values, support);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Support support) {
    statement.bindLong(1, support.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Support support, int start) {
    // Binds only the three text columns, leaving out the id to match the id-less insert query.
    // With start 0, email, telephone and address take placeholders 1 to 3.
    if(support.getEmail() != null) {
      statement.bindString(start + 1, support.getEmail());
    } else {
      statement.bindString(start + 1, "");
    }
    if(support.getTelephone() != null) {
      statement.bindString(start + 2, support.getTelephone());
    } else {
      statement.bindString(start + 2, "");
    }
    if(support.getAddress() != null) {
      statement.bindString(start + 3, support.getAddress());
    } else {
      statement.bindString(start + 3, "");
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
  public final void bindToStatement(DatabaseStatement statement, Support support) {
    // Binds the id at placeholder 1 and shifts the insert bindings by start 1, so email, telephone
    // and address land on 2, 3 and 4 of the compiled query that lists id.
    statement.bindLong(1, support.getId());
    bindToInsertStatement(statement, support, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Support support) {
    // Positions follow the update query: 1 is the id, 2 to 4 are the text fields, and 5 is the
    // WHERE key.
    statement.bindLong(1, support.getId());
    if(support.getEmail() != null) {
      statement.bindString(2, support.getEmail());
    } else {
      statement.bindString(2, "");
    }
    if(support.getTelephone() != null) {
      statement.bindString(3, support.getTelephone());
    } else {
      statement.bindString(3, "");
    }
    if(support.getAddress() != null) {
      statement.bindString(4, support.getAddress());
    } else {
      statement.bindString(4, "");
    }
    statement.bindLong(5, support.getId());
  }

  @Override
  public final boolean exists(Support support, DatabaseWrapper wrapper) {
    // An id of zero or less counts as not yet saved and returns false without running the count
    // query. Any positive id is checked against the table.
    return support.getId() > 0 && SQLite.selectCountOf().from(Support.class).where(getPrimaryConditionClause(support)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(Support support) {
    return support.getId();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Support support) {
    OperatorGroup clause = OperatorGroup.clause();
    // Boxes the long id to match the Long type of the id property.
    clause.and(id.eq(Long.valueOf(support.getId())));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Support support) {
    // A missing or null column falls back to a default, and the text fields become empty strings.
    support.setId(cursor.getLongOrDefault("id"));
    support.setEmail(cursor.getStringOrDefault("email", ""));
    support.setTelephone(cursor.getStringOrDefault("telephone", ""));
    support.setAddress(cursor.getStringOrDefault("address", ""));
  }

  @Override
  public final Support newInstance() {
    return new Support();
  }

  @Override
  public final void updateAutoIncrement(Support support, Number id) {
    // Receives the new row id as a Number and narrows it to long for the model's setter.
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
    // AUTOINCREMENT makes SQLite assign the id whenever an insert leaves that column out.
    return  "CREATE TABLE IF NOT EXISTS `Support`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `email` TEXT, `telephone` TEXT, `address` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `Support` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Lists three columns and three placeholders, matching bindToInsertStatement with start 0.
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
