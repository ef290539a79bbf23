/*
 * Declares the DBFlow database, by name and version, through the @Database annotation on
 * AppDatabase.
 */
package com.telnodex.android.common.core

import com.raizlabs.android.dbflow.annotation.Database

const val dbName : String = "com.telnodex.android"
const val dbVersion : Int = 2048

@Database(name = dbName, version = dbVersion)
object AppDatabase
