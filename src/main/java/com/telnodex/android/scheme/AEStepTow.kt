/*
 * Holds pricing and stay settings as mutable values, every field defaulting to an empty string
 * except the numeric cleaning type, which starts at zero.
 */
package com.telnodex.android.scheme

data class AEStepTow(
        var allowance: String = "",
        var allowance_days: String = "",
        var cleaning_fee: String = "",
        var cleaning_type: Int = 0,
        var extra_price_per_guest: String = "",
        var guest_overload: String = "",
        var min_days: String = "",
        var price: String = "",
        var price_after_month: String = "",
        var price_after_week: String = "",
        var price_per_guest_from_one: String = "",
        var security_deposit: String = "",
        var weekend_price: String = ""
)
