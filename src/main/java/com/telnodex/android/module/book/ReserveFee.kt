/*
 * Holds the fee breakdown that BookView shows; every field has a default, so an empty instance can
 * be built.
 */
package com.telnodex.android.module.book

data class ReserveFee(
    var cleaning_fee: String = "",
    var days: Int = 0,
    var discount: String = "",
    var has_weekend: Int = 0,
    var inter_price: String = "",
    var price_for_guests: String = "",
    var price_per_day: String = "",
    var security_deposit: Int = 0,
    var tax: Int = 0,
    var total_price: String = ""
)
