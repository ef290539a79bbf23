/*
 * Mutable name-and-flag pair whose defaults permit empty construction before fields are set.
 */
package com.telnodex.android.scheme

data class Feature( var has: Boolean = false, var name: String = "")
