/*
 * Holds the owner invoice fields as strings, filled by the presenter's JSON conversion.
 */
package com.telnodex.android.module.invoice_details

data class InvoiceOwner(
    val buyer_mobile: String,
    val buyer_name: String,
    val from_date: String,
    val nights: String,
    val pdf: String,
    val resorts_name: String,
    val to_date: String
)
