/*
 * Holds the full detail record of one listing (counts, prices, hours, location, images, features
 * and a rating) as a single data class, and keeps most values as strings even where they read as
 * numbers.
 */
package com.telnodex.android.module.details

import com.telnodex.android.scheme.Feature

/**
 * Only latitude, longitude and bookmarked are var, so only those three can change after
 * construction; the generated equals, hashCode and copy use every constructor property, so
 * changing bookmarked also changes whether two instances are equal.
 */
data class HomeDetails (
    val address:String,
    val allowance:String,
    val allowance_days:String,
    val area_list:List<String>,
    val bathrooms:String,
    val bedrooms:String,
    val cancellation:String,
    val check_in_hour:String,
    val check_out_hour:String,
    val city_list:List<String>,
    val cleaning_fee:String,
    val cleaning_fee_per_day:String,
    val comments:Int,
    val country:List<String>,
    val extra_people_rule:String,
    val extra_price_per_guest:String,
    val featured:String,
    val features:List<Feature>,
    val guests:String,
    val html_video:String,
    val id:Int,
    val images:List<String>,
    val late_check_in:String,
    var latitude:String,
    var longitude:String,
    val meterage:String,
    val meterage_list:List<String>,
    val min_days:String,
    val optional_services:String,
    val outdoor_facilities:String,
    val overload_guest:String,
    val postal_code:String,
    val prepay_price:String,
    val price:String,
    val rating:Rating,
    val rooms:String,
    val state:String,
    val status:String,
    val taxes:String,
    val text:String,
    val title:String,
    val type_list:List<String>,
    var bookmarked:Boolean
)
