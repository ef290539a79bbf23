/*
 * Holds one support contact record as a DBFlow BaseModel; every field has a zero or empty default,
 * so it can be built without arguments.
 */
package com.telnodex.android.scheme

import com.raizlabs.android.dbflow.structure.BaseModel

data class Support(
        var id: Long = 0,
        var email: String = "",
        var telephone: String = "",
        var address: String = ""
) : BaseModel()
