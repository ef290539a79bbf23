package com.telnodex.android.scheme

/**
 * Immutable address, email and telephone; unlike Support it has no id and no persistence base.
 */
data class SupportInfo(val address: String,
                       val email: String,
                       val telephone: String)
