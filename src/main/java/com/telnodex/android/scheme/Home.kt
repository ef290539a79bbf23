/*
 * Holds one listing's display data as a value type; only bookmarked is a var, so it can be toggled
 * after construction.
 */
package com.telnodex.android.scheme

data class Home(
    val id: Int,
    val image: String,
    val price: String,
    val title: String,
    val type_list: List<String>,
    val allowance: String,
    val allowance_days: String,
    val featured: Boolean,
    var bookmarked: Boolean,
)
