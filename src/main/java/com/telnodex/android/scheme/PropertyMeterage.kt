package com.telnodex.android.scheme

import com.raizlabs.android.dbflow.structure.b_2

/**
 * Both defaults yield a no-argument constructor; id is Int, unlike PropertyFeature's String id.
 */
data class PropertyMeterage(
    var id: Int = 0,
    var name: String = ""
) : b_2()
