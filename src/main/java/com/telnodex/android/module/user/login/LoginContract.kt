/*
 * Declares the login screen's view, presenter, model and Retrofit API as nested interfaces.
 * Presenter calls map to Model methods returning Observables of raw responses, which map in turn
 * to Network's form-encoded POSTs; results come back to the view as logged, resetPasswordDone or
 * receivedError.
 */
package com.telnodex.android.module.user.login

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

interface LoginContract {
    interface View : BaseView<Presenter> {
        fun logged()
        fun resetPasswordDone()
        fun receivedError(code: Int, message: String? = null)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun loginUser(phone: String, password: String)
        fun forgetPassword(phone: String)
        fun start()
    }

    interface Model {
        fun loginUser(phone: String, password: String): Observable<Response<ResponseBody>>
        fun forgetPassword(phone: String): Observable<Response<ResponseBody>>
        fun destroy()
    }

    interface Network {
        @FormUrlEncoded @POST("user/signin")
        fun postLogin(@Field("phone") phone: String, @Field("password") password: String): Observable<Response<ResponseBody>>

        @FormUrlEncoded @POST("user/forgotpassword")
        fun forgetPassword(@Field("phone") phone: String): Observable<Response<ResponseBody>>
    }
}
