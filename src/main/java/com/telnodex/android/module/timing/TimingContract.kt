/*
 * Declares the presenter, view, model and Retrofit network roles for managing a resort's timings.
 * The presenter takes actions keyed by resort id; the model adds an access token, makes the
 * request and returns the raw Response, so status checks and body parsing fall to its caller; the
 * view receives resulting lists or an error code. In Network the list read sends its paging as
 * query parameters, add and update send form fields, and delete carries the resort id and uuid as
 * headers rather than in the body.
 */
package com.telnodex.android.module.timing

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.Timing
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

interface TimingContract {

    interface Presenter : BasePresenter<View, Model> {

        /**
         * Presenter calls carry neither token nor limit, so the presenter itself supplies both
         * when it calls the model.
         */
        fun getTiming(resortId: Int, offset: Int)

        fun addTiming(resortId: Int, timing: Timing)

        fun editTiming(resortId: Int, timing: Timing)

        fun removeTiming(resortId: Int, timing: Timing)
    }

    interface View : BaseView<Presenter> {

        fun receivedTiming(timingList: List<Timing>)

        fun receivedTimingMore(timingList: List<Timing>)

        fun addedTiming(timingList: List<Timing>)

        fun removedTiming(timingList: List<Timing>)

        /**
         * message defaults to null, so a caller may report only the code.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    /**
     * Every call returns an Observable of the unparsed response, so an HTTP error arrives as a
     * Response rather than as an error signal unless the caller treats it as one.
     */
    interface Model {

        fun getTiming(
            token: String,
            resortId: Int,
            offset: Int,
            limit: Int
        ): Observable<Response<ResponseBody>>

        fun addTiming(
            token: String,
            resortId: Int,
            timing: Timing
        ): Observable<Response<ResponseBody>>

        fun editTiming(
            token: String,
            resortId: Int,
            timing: Timing
        ): Observable<Response<ResponseBody>>

        fun removeTiming(
            token: String,
            resortId: Int,
            timing: Timing
        ): Observable<Response<ResponseBody>>

        /**
         * Lets the presenter release the model on teardown.
         */
        fun destroy()
    }

    /**
     * Dates are sent as Int and price as a nullable Int, which is why the model converts Timing
     * fields before calling here.
     */
    interface Network {

        // === GET ===

        @GET("resorts/calendar/get")
        fun getTiming(
            @Header("access_token") token: String,
            @Query("resort_id") resortId: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
        ): Observable<Response<ResponseBody>>

        // === POST ===

        @FormUrlEncoded
        @POST("resorts/calendar/set")
        fun addTiming(
            @Header("access_token") token: String,
            @Field("resort_id") resortId: Int,
            @Field("type") type: Int,
            @Field("start_date") start_date: Int,
            @Field("end_date") end_date: Int,
            @Field("price") price: Int?
        ): Observable<Response<ResponseBody>>

        /**
         * Updates find the entry by its uuid; a null price is passed through as is.
         */
        @FormUrlEncoded
        @POST("resorts/calendar/update")
        fun editTiming(
            @Header("access_token") token: String,
            @Field("resort_id") resortId: Int,
            @Field("uuid") uuid: String,
            @Field("type") type: Int,
            @Field("start_date") start_date: Int,
            @Field("end_date") end_date: Int,
            @Field("price") price: Int?
        ): Observable<Response<ResponseBody>>


        // === DELETE ===

        @DELETE("resorts/calendar/delete")
        fun removeTiming(
            @Header("access_token") token: String,
            @Header("resort_id") resortId: Int,
            @Header("uuid") uuid: String
        ): Observable<Response<ResponseBody>>
    }
}
