/*
 * Declares the register flow as layers: the Presenter takes raw user input, the Model returns
 * network observables, and Network declares the three form-encoded POST calls underneath. Calls
 * run from View to Presenter to Model to Network, and each Response comes back to the Presenter,
 * which maps it onto one View callback.
 */
package com.telnodex.android.module.user.register

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegisterContract {

    interface View : BaseView<RegisterContract.Presenter> {
        fun registered()
        fun resent()
        fun verified()
        /**
         * code is the HTTP status of a failed reply, or a fixed status code when the request
         * itself failed; message may be absent.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    interface Presenter : BasePresenter<RegisterContract.View, RegisterContract.Model> {
        fun registerUser(firstName: String, lastName: String, phone: String, email: String? = null, password: String)
        fun resendCode(phone: String)
        fun verifyPhone(phone: String, code: String)
        fun start()
    }

    interface Model {
        fun registerUser(
                firstName: String, lastName: String, phone: String, email: String?, password: String
        ): Observable<Response<ResponseBody>>
        fun resendCode(phone: String): Observable<Response<ResponseBody>>
        fun verifyPhone(phone: String, code: String): Observable<Response<ResponseBody>>
        fun destroy()
    }

    /**
     * Retrofit service: each method posts form fields to a path relative to the base URL, and
     * Retrofit leaves a null email out of the form.
     */
    interface Network {
        @FormUrlEncoded
        @POST("user/signup")
        fun postRegister(
                @Field("first_name") firstName: String, @Field("last_name") lastName: String, @Field("phone") mobile: String, @Field("email") email: String?, @Field("password") password: String
        ): Observable<Response<ResponseBody>>
        @FormUrlEncoded
        @POST("user/resend")
        fun postResendCode(@Field("phone") mobile: String): Observable<Response<ResponseBody>>
        @FormUrlEncoded
        @POST("user/verify")
        fun postVerifyPhone(@Field("phone") mobile: String, @Field("code") code: String): Observable<Response<ResponseBody>>
    }
}
