/*
 * Mutable user profile stored through DBFlow's BaseModel, with every field defaulting to an empty
 * string so it can be built without arguments.
 */
package com.telnodex.android.scheme

import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * Only email, national_code, payment_address and payment_info accept null; the other fields must
 * always hold a string.
 */
data class User(
        var token: String = "",
        var first_name: String = "",
        var last_name: String = "",
        var email: String? = "",
        var phone: String = "",
        var avatar: String = "",
        var id_card_image: String = "",
        var national_code: String? = "",
        var payment_address: String? = "",
        var payment_info: String? = ""
) : BaseModel()
