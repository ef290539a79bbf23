/*
 * Defines the contract for the reservations screen. The presenter turns user actions into model
 * calls, the model issues them through the Retrofit Network interface, and results come back as
 * Observable responses that the presenter parses before calling the view. Every list handed to the
 * view is three groups of Reserved, built from the presenter's accumulated list.
 */
package com.telnodex.android.module.reserved

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface ReservedContract{


    interface View : BaseView<Presenter> {



        /**
         * pageList always holds three lists: reservations whose status is neither 0 nor 6, then
         * status 0, then status 6.
         */
        fun receivedReservedList(pageList: List<List<Reserved>>)


        /**
         * code is the HTTP status, or the gateway-timeout code when the request itself failed;
         * message may be null.
         */
        fun receivedError(code: Int, message: String? = null)


        fun receivedReservedListMore(pageList: List<List<Reserved>>)


        /**
         * Called with the HTTP code of the review request whether it succeeded or not; message is
         * left empty.
         */
        fun reviewPostHandler(code: Int, message: String? = null)


        /**
         * Receives the same three groups after the cancelled reservation was set to status 6, so
         * it now sits in the third list.
         */
        fun canceledDone(pageList: List<List<Reserved>>)

    }

    interface Presenter : BasePresenter<View, Model> {



        fun addReview(id: Int, text: String, accuracy: Int, communication: Int, cleanliness: Int,
                      location: Int, check_in: Int, value: Int)

        /**
         * offset 0 clears the list and starts again; any other offset appends the next page to
         * what was already loaded.
         */
        fun getReservedList(offset: Int)


        fun cancelReserve(id: Int)


        fun start()

    }

    interface Model {



        /**
         * token is sent as the access_token header and the other arguments become form fields of
         * the review post.
         */
        fun insertReview(token: String, id: Int, text: String, accuracy: Int, communication: Int,
                         cleanliness: Int, location: Int, check_in: Int, value: Int): Observable<Response<ResponseBody>>

        fun cancelReserve(token: String, id: Int): Observable<Response<ResponseBody>>

        fun getReservedList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>



        /**
         * release resource
         */
        fun destroy()
    }



    /**
     * retrofit api
     */
    interface Network {


        @FormUrlEncoded
        @POST("reservations/review")
        fun postReview(
            @Header("access_token") token: String,
            @Field("booking_id") id: Int,
            @Field("text") text: String,
            @Field("accuracy") accuracy: Int,
            @Field("communication") communication: Int,
            @Field("cleanliness") cleanliness: Int,
            @Field("location") location: Int,
            @Field("check_in") check_in: Int,
            @Field("value") value: Int
        ):

                Observable<Response<ResponseBody>>



        /**
         * The booking id travels in a booking_id header rather than a body field.
         */
        @PATCH("reservations/cancel")
        fun cancelReserve(
            @Header("access_token") token: String,
            @Header("booking_id") id: Int
        ):

                Observable<Response<ResponseBody>>


        /**
         * offset and limit are query parameters; the presenter passes the limit stored in
         * settings.
         */
        @GET("reservations/list")
        fun getReservedList(
            @Header("access_token") token: String,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
        ):

                Observable<Response<ResponseBody>>



    }
}
