/*
 * Mutable timing entry whose start and end dates are plain strings; price stays null unless set.
 */
package com.telnodex.android.scheme

data class Timing(
        var id: Int = 0,

        var uuid: String = "",

        var type: Int = 0,

        var start_date: String = "",

        var end_date: String = "",

        var price: Int? = null
)
