/*
 * A DBFlow BaseModel pairing a string id with a name; every property has a default, so it can be
 * built without arguments.
 */
package com.telnodex.android.scheme

import com.raizlabs.android.dbflow.structure.BaseModel

data class PropertyFeature(
    var id: String = "",
    var name: String = ""
) : BaseModel()
