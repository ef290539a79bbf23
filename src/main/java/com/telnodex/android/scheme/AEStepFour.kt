/*
 * Groups eleven text fields about rooms, features, size, check-in, check-out, cancellation and
 * visits.
 */
package com.telnodex.android.scheme

/**
 * Counts such as bedrooms and bathrooms are kept as strings, each defaulting to empty.
 */
data class AEStepFour(
    var additional_people: String = "",
    var bathrooms: String = "",
    var bedrooms: String = "",
    var cancellation: String = "",
    var check_in: String = "",
    var check_out: String = "",
    var optional_features: String = "",
    var outdoor_features: String = "",
    var property_size: String = "",
    var rooms: String = "",
    var visit: String = ""
)
