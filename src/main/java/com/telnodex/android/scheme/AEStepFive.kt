/*
 * Holds an address, its coordinates and state as strings, each defaulting to empty.
 */
package com.telnodex.android.scheme

data class AEStepFive(
    var address: String = "",
    var lat: String = "",
    var long: String = "",
    var state: String = ""
)
