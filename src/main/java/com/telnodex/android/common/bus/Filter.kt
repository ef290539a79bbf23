package com.telnodex.android.common.bus

/**
 * Field-less marker, posted on the bus with no state.
 */
object Filter
