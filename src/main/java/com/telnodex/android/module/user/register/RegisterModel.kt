/*
 * Implements the Model by forwarding each call to a Retrofit Network service taken from the app
 * component, and passes every returned observable through subscribeIoObserveMain.
 */
package com.telnodex.android.module.user.register

import app.rx.subscribeIoObserveMain

import com.telnodex.android.common.core.AppHome

class RegisterModel : RegisterContract.Model {

    private val retrofit = AppHome.component
            .provideRetrofit()
            .create(RegisterContract.Network::class.java)

    override fun registerUser(
            firstName: String, lastName: String, phone: String, email: String?, password: String
    ) = retrofit.postRegister(firstName, lastName, phone, email, password).subscribeIoObserveMain()

    override fun resendCode(phone: String) = retrofit.postResendCode(phone).subscribeIoObserveMain()

    override fun verifyPhone(phone: String, code: String)
            = retrofit.postVerifyPhone(phone, code).subscribeIoObserveMain()

    /**
     * The model holds nothing to release, so this stays empty.
     */
    override fun destroy() {

    }
}
