/*
 * Pairs a string id with a boolean value that defaults to false.
 */
package com.telnodex.android.scheme

data class AEStepSix(
    var id: String = "",
    var value: Boolean = false
)
