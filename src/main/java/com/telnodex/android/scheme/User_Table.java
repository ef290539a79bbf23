/*
 * Carries User objects to and from the SQLite `User` table for DBFlow. The SQL strings below and
 * the bind methods share one column order, so placeholder n of the insert and update statements
 * receives column n of ALL_COLUMN_PROPERTIES. Changing a column therefore means changing the
 * strings, the binds, the property list and loadFromCursor together. Every row is identified by
 * token: delete, update, exists and getPrimaryConditionClause all match on it. The static Property
 * fields are what callers use to build queries against this table, such as a select by token.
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

/**
 * Maps User objects to the `User` table: ten TEXT columns keyed by the TEXT token. As in the other
 * adapters, a null value is written as "" and read back as "". Column indexes follow
 * ALL_COLUMN_PROPERTIES, token 0 to payment_info 9.
 */
public final class User_Table extends ModelAdapter<User> {
  /**
   * The primary key; other code filters User rows with conditions built from it, for example
   * token.eq(value).
   */
  public static final Property<String> token =
      new Property<String>(User.class, "token");

  public static final Property<String> first_name =
      new Property<String>(User.class, "first_name");

  public static final Property<String> last_name =
      new Property<String>(User.class, "last_name");

  public static final Property<String> email =
      new Property<String>(User.class, "email");

  public static final Property<String> phone =
      new Property<String>(User.class, "phone");

  public static final Property<String> avatar =
      new Property<String>(User.class, "avatar");

  public static final Property<String> id_card_image =
      new Property<String>(User.class, "id_card_image");

  public static final Property<String> national_code =
      new Property<String>(User.class, "national_code");

  public static final Property<String> payment_address =
      new Property<String>(User.class, "payment_address");

  public static final Property<String> payment_info =
      new Property<String>(User.class, "payment_info");

  /**
   * Kept in the order of the CREATE and INSERT column lists, which is also the index order the
   * class comment gives.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{token,first_name,last_name,email,phone,avatar,id_card_image,national_code,payment_address,payment_info};

  /**
   * Called with the database definition that registers this adapter, such as AppDatabase_Database.
   */
  public User_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Column names may come quoted or bare; quoting first lets a bare name such as email reach
    // case "`email`".
    String quotedName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    switch (quotedName) {
      case "`token`": return token;
      case "`first_name`": return first_name;
      case "`last_name`": return last_name;
      case "`email`": return email;
      case "`phone`": return phone;
      case "`avatar`": return avatar;
      case "`id_card_image`": return id_card_image;
      case "`national_code`": return national_code;
      case "`payment_address`": return payment_address;
      case "`payment_info`": return payment_info;
      // Any name outside the ten columns, including another table's column, ends here.
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, User user) {
    // Fills the single placeholder of getDeleteStatementQuery; a null token is matched as the
    // empty string.
    statement.bindString(1, user.getToken() != null ? user.getToken() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User user, int start) {
    // With start 0 these fill the ten placeholders of getCompiledStatementQuery in column order.
    statement.bindString(start + 1, user.getToken() != null ? user.getToken() : "");
    statement.bindString(start + 2, user.getFirst_name() != null ? user.getFirst_name() : "");
    statement.bindString(start + 3, user.getLast_name() != null ? user.getLast_name() : "");
    statement.bindString(start + 4, user.getEmail() != null ? user.getEmail() : "");
    statement.bindString(start + 5, user.getPhone() != null ? user.getPhone() : "");
    statement.bindString(start + 6, user.getAvatar() != null ? user.getAvatar() : "");
    statement.bindString(start + 7, user.getId_card_image() != null ? user.getId_card_image() : "");
    statement.bindString(start + 8, user.getNational_code() != null ? user.getNational_code() : "");
    statement.bindString(start + 9, user.getPayment_address() != null ? user.getPayment_address() : "");
    statement.bindString(start + 10, user.getPayment_info() != null ? user.getPayment_info() : "");
  }

  @Override
  public final void bindToInsertValues(ContentValues values, User user) {
    // Keys carry the same backticks as the SQL strings, and each null becomes "" exactly as in the
    // statement binds.
    values.put("`token`", user.getToken() != null ? user.getToken() : "");
    values.put("`first_name`", user.getFirst_name() != null ? user.getFirst_name() : "");
    values.put("`last_name`", user.getLast_name() != null ? user.getLast_name() : "");
    values.put("`email`", user.getEmail() != null ? user.getEmail() : "");
    values.put("`phone`", user.getPhone() != null ? user.getPhone() : "");
    values.put("`avatar`", user.getAvatar() != null ? user.getAvatar() : "");
    values.put("`id_card_image`", user.getId_card_image() != null ? user.getId_card_image() : "");
    values.put("`national_code`", user.getNational_code() != null ? user.getNational_code() : "");
    values.put("`payment_address`", user.getPayment_address() != null ? user.getPayment_address() : "");
    values.put("`payment_info`", user.getPayment_info() != null ? user.getPayment_info() : "");
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, User user) {
    // SET takes 1 to 10 in column order, as the insert binds them; WHERE token takes 11.
    bindToInsertStatement(statement, user, 0);
    // The WHERE value is the object's own token, which SET also writes back, so the update
    // rewrites the row the object already keys: token abc gives SET `token`=abc ... WHERE
    // `token`=abc.
    statement.bindString(11, user.getToken() != null ? user.getToken() : "");
  }

  @Override
  public final boolean exists(User user, DatabaseWrapper wrapper) {
    // Counts User rows matching the token clause through the given wrapper, so the check runs on
    // that connection.
    return SQLite.selectCountOf().from(User.class).where(getPrimaryConditionClause(user)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(User user) {
    OperatorGroup clause = OperatorGroup.clause();
    // Same null-to-empty rule as the binds, so exists finds the row a null-token object would have
    // written.
    clause.and(token.eq(user.getToken() != null ? user.getToken() : ""));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, User user) {
    // Each column is looked up by name, so a cursor with its columns in another order still loads;
    // a column absent from the cursor gives "".
    user.setToken(cursor.getStringOrDefault("token", ""));
    user.setFirst_name(cursor.getStringOrDefault("first_name", ""));
    user.setLast_name(cursor.getStringOrDefault("last_name", ""));
    user.setEmail(cursor.getStringOrDefault("email", ""));
    user.setPhone(cursor.getStringOrDefault("phone", ""));
    user.setAvatar(cursor.getStringOrDefault("avatar", ""));
    user.setId_card_image(cursor.getStringOrDefault("id_card_image", ""));
    user.setNational_code(cursor.getStringOrDefault("national_code", ""));
    user.setPayment_address(cursor.getStringOrDefault("payment_address", ""));
    user.setPayment_info(cursor.getStringOrDefault("payment_info", ""));
  }

  @Override
  public final User newInstance() {
    // An empty User for loadFromCursor to fill.
    return new User();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Its column list must stay in ALL_COLUMN_PROPERTIES order, since the binds number
    // placeholders by position, not by name.
    return "INSERT INTO `User`(`token`,`first_name`,`last_name`,`email`,`phone`,`avatar`,`id_card_image`,`national_code`,`payment_address`,`payment_info`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table; the columns
    // themselves accept NULL, and only this adapter writes "" instead.
    return "CREATE TABLE IF NOT EXISTS `User`(`token` TEXT, `first_name` TEXT, `last_name` TEXT, `email` TEXT, `phone` TEXT, `avatar` TEXT, `id_card_image` TEXT, `national_code` TEXT, `payment_address` TEXT, `payment_info` TEXT, PRIMARY KEY(`token`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder, filled by bindToDeleteStatement.
    return "DELETE FROM `User` WHERE `token`=?";
  }

  @Override
  public final String getTableName() {
    // Quoted with backticks like every name in the SQL strings.
    return "`User`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Rewrites all ten columns, the key included, of the single row whose token matches.
    return "UPDATE `User` SET `token`=?,`first_name`=?,`last_name`=?,`email`=?,`phone`=?,`avatar`=?,`id_card_image`=?,`national_code`=?,`payment_address`=?,`payment_info`=? WHERE `token`=?";
  }
}
