/*
 * Bundles four read-only lists of property features, meterages, types and areas into one immutable
 * value.
 */
package com.telnodex.android.scheme

data class SearchInfo(
        val property_features: List<PropertyFeature>,
        val property_meterage: List<PropertyMeterage>,
        val property_types: List<PropertyType>,
        val areas: List<Areas>
)
