package com.telnodex.android.module.user.login

import e.a.d_2

import g.d0

import retrofit2.q
import retrofit2.x.c_2
import retrofit2.x.e_2
import retrofit2.x.n

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

interface LoginContract {
    interface View : BaseView<Presenter> {
        fun logged()
        fun resetPasswordDone()
        /**
         * The message defaults to null, so a caller can report a status code alone.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun loginUser(phone: String, password: String)
        fun forgetPassword(phone: String)
        fun start()
    }

    interface Model {
        fun loginUser(phone: String, password: String): d_2<q<d0>>
        fun forgetPassword(phone: String): d_2<q<d0>>
        fun destroy()
    }

    /**
     * The phone given here is already in the presenter's +98 form, not the raw input.
     */
    interface Network {
        @e_2 @n("user/signin")
        fun postLogin(@c_2("phone") phone: String, @c_2("password") password: String): d_2<q<d0>>

        @e_2 @n("user/forgotpassword")
        fun forgetPassword(@c_2("phone") phone: String): d_2<q<d0>>
    }
}
