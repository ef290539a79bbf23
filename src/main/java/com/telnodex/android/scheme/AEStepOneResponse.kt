/*
 * Carries one integer resort_id, which stays 0 when not set.
 */
package com.telnodex.android.scheme

data class AEStepOneResponse(
    var resort_id: Int = 0
)
