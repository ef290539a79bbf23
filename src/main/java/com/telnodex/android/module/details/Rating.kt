/*
 * Holds float scores for each rating category plus an overall rating.
 */
package com.telnodex.android.module.details

data class Rating (
    val accuracy: Float,
    val check_in: Float,
    val cleanliness: Float,
    val communication: Float,
    val location: Float,
    val rating: Float,
    val value: Float
)
