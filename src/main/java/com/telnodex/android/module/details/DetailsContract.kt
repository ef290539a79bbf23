/*
 * Defines the details screen as view, presenter, model and Retrofit network interfaces. The
 * presenter calls the model, which calls the network with a token and a resort id. Results go back
 * to the view through receivedDetails, addedBookmark, removedBookmark or receivedError. Each model
 * and network call returns the raw Response with an unparsed body, so status checks and JSON
 * parsing are left to the caller.
 */
package com.telnodex.android.module.details

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface DetailsContract {
    interface View: BaseView<Presenter> {
        fun receivedError(code: Int, message: String? = null)
        fun receivedDetails(details: HomeDetails)
        fun addedBookmark()
        fun removedBookmark()
    }

    interface Presenter: BasePresenter<View, Model> {
        fun start()
        fun getHomeDetails(resortId: Int)
        fun addBookmark(resortId: Int)
        fun removeBookmark(resortId: Int)
    }

    interface Model {
        fun getHomeDetails(token: String, resortId: Int): Observable<Response<ResponseBody>>
        fun addBookmark(token: String, resortId: Int): Observable<Response<ResponseBody>>
        fun removeBookmark(token: String, resortId: Int): Observable<Response<ResponseBody>>
        fun destroy()
    }

    interface Network {
        @GET("resorts/get")
        fun getHomeDetails(
            @Header("access_token") token: String = "",
            @Query("id") resortId: Int
        ): Observable<Response<ResponseBody>>

        @FormUrlEncoded
        @POST("resorts/favorites/add")
        fun addBookmark(
            @Header("access_token") token: String,
            @Field("resort_id") resortId: Int
        ): Observable<Response<ResponseBody>>

        /**
         * Unlike the other two endpoints, this one sends the resort id as a request header rather
         * than as a query parameter or form field.
         */
        @DELETE("resorts/favorites/remove")
        fun removeBookmark(
            @Header("access_token") token: String,
            @Header("resort_id") resortId: Int
        ): Observable<Response<ResponseBody>>
    }
}
