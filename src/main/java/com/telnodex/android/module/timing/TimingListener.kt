package com.telnodex.android.module.timing

import com.telnodex.android.scheme.Timing

interface TimingListener {
    fun showMenu(timing: Timing)

    /**
     * offset is the number of timings already listed; the adapter passes its list size.
     */
    fun loadMore(offset: Int)
}
