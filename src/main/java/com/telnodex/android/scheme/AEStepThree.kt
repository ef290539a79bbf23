/*
 * Pairs an image string with an integer id and featured flag, defaulting to false.
 */
package com.telnodex.android.scheme

data class AEStepThree(
    var featured: Boolean = false,
    var id: Int = 0,
    var image: String = ""
)
