/*
 * Holds one invoice as parsed from the invoice list JSON body.
 */
package com.telnodex.android.module.invoice

data class Invoice(val id: Int, val biling_type: String, val date: String, val invoice_type: String,
                   val price: String, val status: Int, val subject: String)
