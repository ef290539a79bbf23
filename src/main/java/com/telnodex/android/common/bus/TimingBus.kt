package com.telnodex.android.common.bus

/**
 * Event with an optional homeId that defaults to null when it is left out.
 */
class TimingBus(val homeId: Int? = null)
