/*
 * One booking as passed between the booking module's layers; dates, price and guests stay strings,
 * and only status can be reassigned.
 */
package com.telnodex.android.module.booking

data class Booking (
        val booking_from_date: String,
        val booking_to_date: String,
        val buyer_mobile: String,
        val buyer_name: String,
        val buyer_avatar: String,
        val guests: String,
        val id: Int,
        val image: String,
        val invoice_id: String,
        val passed: Boolean,
        val price: String,
        val resort_id: Int,
        val resort_title: String,
        var status: Int,
        val title: String
)
