/*
 * Read-only entry of the list that PackagePresenter parses from each pkg/list response page.
 */
package com.telnodex.android.module.pkg

data class Package(
val billing_type: Int
, val duration: Int
, val featured_resorts: Int
, val id: Int
, val name: String
, val price: String
, val unlimited_resorts: Boolean)
