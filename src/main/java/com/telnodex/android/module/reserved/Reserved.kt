/*
 * Holds one booking row decoded from the reservation list response, which the presenter sorts into
 * groups by status.
 */
package com.telnodex.android.module.reserved

/**
 * Every property is var so the presenter can set status to 6 in place after a cancel succeeds.
 */
data class Reserved(
        var booking_from_date: String = "",
        var booking_to_date: String = "",
        var guests: String = "",
        var id: Int = 0,
        var image: String = "",
        var invoice_id: String = "",
        var owner_avatar: String = "",
        var owner_mobile: String = "",
        var owner_name: String = "",
        var resort_id: Int = 0,
        var resort_title: String = "",
        var reviewed: Boolean = false,
        var status: Int = 0,
        var total_price: String = ""
)
