/*
 * Defines the contract for the screen that lists and manages a host's homes: the presenter turns
 * user actions into model calls, the model forwards them to the Retrofit Network interface, and
 * results go back to the view. Data flows from Network through Model as raw Response<ResponseBody>
 * observables, which the presenter checks and parses before calling a View method. Every Network
 * call sends the token in the access_token header, and most calls that take a home id send it in
 * the resort_id header.
 */
package com.telnodex.android.module.host_houses

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.AEStepTow
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface HHousesContract {

    interface View : BaseView<Presenter> {

        /**
         * errorCode is the HTTP status, or StatusCode.GatewayTimeout.code when no response
         * arrived. message may be null.
         */
        fun receivedError(errorCode: Int, message: String? = null)

        /**
         * Called when the cached list has grown past one page, so the view gets the whole list
         * including the newly appended page.
         */
        fun receivedHostHousesMore(list: List<UserHome>)

        /**
         * Called when the cached list holds at most one page of homes.
         */
        fun receivedHostHouses(list: List<UserHome>)

        /**
         * Gets the whole cached list after the deleted home was taken out.
         */
        fun receivedDeleted(list: List<UserHome>)

        fun receivedUpdated(list: List<UserHome>)

        /**
         * Carries the current price data of one home, used to fill the quick edit form.
         */
        fun receivedQuickPrice(stepTow: AEStepTow)

        /**
         * Takes no data because the presenter does not change its cached list after a quick edit.
         */
        fun quickEdited()

        fun homeFeatured(list: List<UserHome>)
    }

    interface Presenter : BasePresenter<View, Model> {

        fun start()

        /**
         * An offset of 0 drops the cached list and starts again; any other offset appends the next
         * page to it.
         */
        fun getUserHostHouses(offset: Int)

        /**
         * Passing true marks the cached home with status 0, and passing false marks it with status
         * 1.
         */
        fun editUserHome(homeId: Int, disabled: Boolean)

        fun setHomeFeatured(homeId: Int)

        fun getQuickPrice(homeId: Int)

        fun removeUserHome(homeId: Int)

        fun quickEdit(homeId: Int, stepTow: AEStepTow)
    }

    interface Model {
        fun destroy()

        /**
         * Returns raw responses, so a failing HTTP status still arrives as a value and the caller
         * must check isSuccessful.
         */
        fun selectUserHostHouses(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>

        fun updateUserHome(token: String, homeId: Int, disabled: Boolean): Observable<Response<ResponseBody>>

        fun setHomeFeatured(token: String, homeId: Int): Observable<Response<ResponseBody>>

        fun getQuickPrice(token: String, homeId: Int): Observable<Response<ResponseBody>>

        fun deleteUserHome(token: String, homeId: Int): Observable<Response<ResponseBody>>

        fun quickEdit(token: String, homeId: Int, stepTow: AEStepTow): Observable<Response<ResponseBody>>
    }

    interface Network {
        @GET("resorts/myResorts")
        fun getUserHostHouses(@Header("access_token") token: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<Response<ResponseBody>>

        @PATCH("resorts/resortStatus")
        fun patchUserHome(@Header("access_token") token: String, @Header("resort_id") homeId: Int, @Header("disabled") disabled: Boolean): Observable<Response<ResponseBody>>

        @POST("resorts/setResortFeatured")
        fun setHomeFeatured(@Header("access_token") token: String, @Header("resort_id") homeId: Int): Observable<Response<ResponseBody>>

        @GET("resorts/getEditResortPriceData")
        fun getQuickPrice(@Header("access_token") token: String, @Query("resort_id") homeId: Int): Observable<Response<ResponseBody>>

        @DELETE("resorts/deleteResort")
        fun deleteUserHome(@Header("access_token") token: String, @Header("resort_id") homeId: Int): Observable<Response<ResponseBody>>

        /**
         * Each price field is sent as a separate form field as a string, in the order the model
         * unpacks them from AEStepTow.
         */
        @POST("resorts/editResortPrice")
        @FormUrlEncoded
        fun quickEdit(@Header("access_token") token: String, @Header("resort_id") homeId: Int,
                      @Field("price") price: String, @Field("weekend_price") weekend_price: String,
                      @Field("extra_price_per_guest") extra_price_per_guest: String,
                      @Field("allowance") allowance: String, @Field("allowance_days") allowance_days: String
        ): Observable<Response<ResponseBody>>
    }
}
