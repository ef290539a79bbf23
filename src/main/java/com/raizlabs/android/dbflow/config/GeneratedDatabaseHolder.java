package com.raizlabs.android.dbflow.config;

import com.telnodex.android.common.core.AppDatabase;
import com.telnodex.android.common.core.AppDatabaseKt;
import com.telnodex.android.scheme.Areas_Table;
import com.telnodex.android.scheme.PropertyFeature_Table;
import com.telnodex.android.scheme.PropertyMeterage_Table;
import com.telnodex.android.scheme.PropertyType_Table;
import com.telnodex.android.scheme.Support_Table;
import com.telnodex.android.scheme.User_Table;

/**
 * The app's database registry, the class DBFlow's annotation processor generates from
 * {@link AppDatabase} and the model tables (written by hand: the build runs no processor).
 * FlowManager.init loads it by this name and opens the database it defines.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

  public GeneratedDatabaseHolder() {
    new AppDatabase_Database(this);
  }

  /** The database of {@link AppDatabase}: its name, version and the six tables. */
  static final class AppDatabase_Database extends DatabaseDefinition {

    AppDatabase_Database(DatabaseHolder holder) {
      addModelAdapter(new Areas_Table(this), holder);
      addModelAdapter(new PropertyFeature_Table(this), holder);
      addModelAdapter(new PropertyMeterage_Table(this), holder);
      addModelAdapter(new PropertyType_Table(this), holder);
      addModelAdapter(new Support_Table(this), holder);
      addModelAdapter(new User_Table(this), holder);
    }

    @Override
    public String getDatabaseName() {
      return AppDatabaseKt.dbName;
    }

    @Override
    public int getDatabaseVersion() {
      return AppDatabaseKt.dbVersion;
    }
  }
}
