/*
 * Holds one host home as parsed from the list response; status and featured are var because the
 * presenter edits them in place.
 */
package com.telnodex.android.module.host_houses

data class UserHome(
    val id: Int,
    val image: String,
    val meterage_list: List<String>,
    var status: Int,
    val title: String,
    val type_list: List<String>,
    val allowance: String,
    val allowance_days: String,
    val area_list: List<Any>,
    val city_list: List<String>,
    var featured : Boolean

)
