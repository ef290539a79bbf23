package com.telnodex.android.module.user.register

import c.a.a.a.c.a_2

import com.telnodex.android.common.core.AppHome

/**
 * Passes each call unchanged to Network. Phone formatting happens in the presenter, not here.
 */
class RegisterModel : RegisterContract.Model {

    private val retrofit = AppHome.component
            .provideRetrofit()
            .a(RegisterContract.Network::class.java)

    override fun registerUser(
            firstName: String, lastName: String, phone: String, email: String?, password: String
    ) = a_2.a(retrofit.postRegister(firstName, lastName, phone, email, password))

    override fun resendCode(phone: String) = a_2.a(retrofit.postResendCode(phone))

    override fun verifyPhone(phone: String, code: String)
            = a_2.a(retrofit.postVerifyPhone(phone, code))

    /**
     * Holds no state of its own, so there is nothing to release.
     */
    override fun destroy() {

    }
}
