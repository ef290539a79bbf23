/*
 * Gathers optional search criteria in mutable, nullable fields that all default to null, so a
 * caller sets only the filters it uses and leaves the rest unset.
 */
package com.telnodex.android.scheme

data class Search(
    var cityName: String? = null,
    var guests: Int? = null,
    var checkIn: Long? = null,
    var checkOut: Long? = null,
    var type: String? = null,
    var rooms: Int? = null,
    var bedrooms: Int? = null,
    var bathrooms: Int? = null,
    var meterage: Int? = null,
    var features: String? = null,
    var priceMin: Int? = null,
    var priceMax: Int? = null,
    var sort: Int? = null,
    var area: Int? = null,
    var only_allowance: Int? = null,
)
