/*
 * Holds one invoice record as read-only values, with dates, prices and nights kept as strings and
 * id and status as integers.
 */
package com.telnodex.android.module.invoice_details

data class InvoiceUser(
    val biling_type: String,
    val city: String,
    val from_date: String,
    val host: String,
    val id: Int,
    val invoice_type: String,
    val issue_date: String,
    val nights: String,
    val pdf: String,
    val price: String,
    val status: Int,
    val subject: String,
    val title: String,
    val to_date: String,
    val reference_id: String
)
