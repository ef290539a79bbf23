package com.telnodex.android.module.user.register

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

import e.a.d_2

import g.d0

import retrofit2.q
import retrofit2.x.c_2
import retrofit2.x.e_2
import retrofit2.x.n

interface RegisterContract {

    /**
     * The presenter answers each request with exactly one callback: a success method or
     * receivedError. The message in receivedError may be null.
     */
    interface View : BaseView<RegisterContract.Presenter> {
        fun registered()
        fun resented()
        fun verified()
        fun receivedError(code: Int, message: String? = null)
    }

    interface Presenter : BasePresenter<RegisterContract.View, RegisterContract.Model> {
        /**
         * phone is given in local form; the presenter swaps its first character for +98 before
         * sending. email may be null.
         */
        fun registerUser(firstName: String, lastName: String, phone: String, email: String? = null, password: String)
        fun resendCode(phone: String)
        fun verifyPhone(phone: String, code: String)
        fun start()
    }

    interface Model {
        fun registerUser(
                firstName: String, lastName: String, phone: String, email: String?, password: String
        ): d_2<q<d0>>
        fun resendCode(phone: String): d_2<q<d0>>
        fun verifyPhone(phone: String, code: String): d_2<q<d0>>
        fun destroy()
    }

    /**
     * Kotlin parameter names differ from the field keys: mobile is sent as phone.
     */
    interface Network {
        @e_2
        @n("user/signup")
        fun postRegister(
                @c_2("first_name") firstName: String, @c_2("last_name") lastName: String, @c_2("phone") mobile: String, @c_2("email") email: String?, @c_2("password") password: String
        ): d_2<q<d0>>
        @e_2
        @n("user/resend")
        fun postResendCode(@c_2("phone") mobile: String): d_2<q<d0>>
        @e_2
        @n("user/verify")
        fun postVerifyPhone(@c_2("phone") mobile: String, @c_2("code") code: String): d_2<q<d0>>
    }
}
