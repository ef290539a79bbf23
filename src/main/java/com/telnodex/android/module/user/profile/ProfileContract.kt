/*
 * Lays out the profile screen's layers as nested interfaces: View callbacks, Presenter actions, a
 * Model for data access, and Network, the REST endpoints that Retrofit turns into an
 * implementation. Control runs from the view into the presenter, which calls the model; the model
 * wraps Network requests and local database reads in Observables. The presenter subscribes to them
 * and reports back through a View callback. Every upload or edit needs the access token, sent as a
 * header.
 */
package com.telnodex.android.module.user.profile

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.User

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ProfileContract {
    //
    // interface of main-view
    // attached with [ProfileView] component
    interface View : BaseView<Presenter> {
        fun editUserDone()
        fun editImagesDone()
        fun logged()
        fun receivedUser(user: User)
        /**
         * The code is either the HTTP status of a failed response or a fixed status code when the
         * request itself failed; the message may be null.
         */
        fun receivedError(code: Int, message: String? = null)
    }
    //
    // interface of presenter-logic
    // attached with [ProfilePresenter] component
    interface Presenter : BasePresenter<View, Model> {
        fun start()
        /**
         * The phone is given in local form; the shown presenter drops its first digit and prepends
         * the country code before sending.
         */
        fun loginUser(phone: String, password: String)
        /**
         * Either part may be null; the user object receives the new image links from the response
         * and is then stored again.
         */
        fun editImages(user: User, avatar: MultipartBody.Part?, idCardImage: MultipartBody.Part?)
        /**
         * Both passwords default to null for an edit that leaves the password unchanged.
         */
        fun editUser(user: User, oldPassword: String? = null, newPassword: String? = null)
    }
    //
    // interface of model-database
    // attached with [ProfileModel] component
    interface Model {
        /**
         * Returns the raw Response, so the caller must check isSuccessful and parse the body
         * itself.
         */
        fun loginUser(phone: String, password: String): Observable<Response<ResponseBody>>
        /**
         * Reads from local storage rather than the server, looking up the user row saved at login
         * by its token.
         */
        fun selectUser(token: String): Observable<User>
        fun updateImages(token: String, avatar: MultipartBody.Part?, idCardImage: MultipartBody.Part?): Observable<Response<ResponseBody>>
        fun updateUser(
                token: String,
                user: User,
                oldPassword: String?,
                newPassword: String?): Observable<Response<ResponseBody>>
        fun destroy()
    }
    //
    // interface of model-rest-api
    interface Network {
        //
        // post login-request
        @FormUrlEncoded
        @POST("user/signin")
        fun postLogin(@Field("phone") phone: String?,
                      @Field("password") password: String?
        ): Observable<Response<ResponseBody>>
        //
        // post updated account of user
        @FormUrlEncoded
        @POST("user/account/update")
        fun postUser(@Header("access_token") token: String,
                     @Field("first_name") firstName: String?,
                     @Field("last_name") lastName: String?,
                     @Field("email") email: String?,
                     @Field("phone") phone: String?,
                     @Field("national_code") nationalCode: String?,
                     @Field("payment_address") paymentAddress: String?,
                     @Field("payment_info") paymentInfo: String?,
                     @Field("old_password") oldPassword: String?,
                     @Field("new_password") newPassword: String?
        ): Observable<Response<ResponseBody>>

        //
        // upload images of user
        @Multipart
        @POST("user/account/uploadPhotos")
        fun postImages(@Header("access_token") token: String,
                       @Part avatar: MultipartBody.Part?,
                       @Part idCardImage: MultipartBody.Part?
        ): Observable<Response<ResponseBody>>
    }
}
