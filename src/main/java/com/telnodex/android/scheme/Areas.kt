/*
 * Pairs a numeric id with a name, extending DBFlow's BaseModel.
 */
package com.telnodex.android.scheme

import com.raizlabs.android.dbflow.structure.BaseModel

data class Areas(var id: Int = 0,
                 var name: String = "")
    : BaseModel()
