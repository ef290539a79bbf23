/*
 * Pairs a booking id and invoice id with a resort title that can be set later.
 */
package com.telnodex.android.common.services

data class PaymentNotice(
    var resort_title : String = "",
    val booking_id : Int,
    val invoice_id : Int
)
