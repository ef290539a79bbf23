/*
 * Pairs a resort id with a resort title that can be filled in after construction.
 */
package com.telnodex.android.common.services

data class ReserveNotice(
    val resort_id : Int,
    var resort_title : String = ""
)
