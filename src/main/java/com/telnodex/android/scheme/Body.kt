/*
 * Wraps one immutable, required message string in a data class.
 */
package com.telnodex.android.scheme

data class Body(val message: String)
