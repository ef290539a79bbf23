package com.telnodex.android.scheme

import com.raizlabs.android.dbflow.structure.b_2

/**
 * Defaults give a no-argument constructor producing id 0 and an empty name.
 */
data class PropertyType(
    var id: Int = 0,
    var name: String = ""
) : b_2()
