/*
 * Holds city, title and description text plus integer guests, meterage, type and reservation
 * values, defaulting to zero or empty.
 */
package com.telnodex.android.scheme

data class AEStepOne(
    var city: String = "",
    var description: String = "",
    var guests: Int = 0,
    var instant_reservation: Int = 0,
    var meterage: Int = 0,
    var title: String = "",
    var type: Int = 0
)
