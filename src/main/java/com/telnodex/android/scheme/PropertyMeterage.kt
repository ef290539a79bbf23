/*
 * A DBFlow BaseModel pairing an integer id with a name, which default to zero and empty.
 */
package com.telnodex.android.scheme

import com.raizlabs.android.dbflow.structure.BaseModel

data class PropertyMeterage(
    var id: Int = 0,
    var name: String = ""
) : BaseModel()
