/*
 * Declares the contract for the first screen. Network lists four Retrofit GET endpoints, Model
 * mirrors them and adds destroy, View receives parsed lists or an error, and Presenter adds start.
 * Every request returns the raw Response<ResponseBody>, so the presenter checks the status and
 * parses the JSON itself.
 */
package com.telnodex.android.module.first

import com.telnodex.android.scheme.City
import com.telnodex.android.scheme.Home

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface FirstContract {

    interface Network {
        @GET("resorts/resortsWithAllowance")
        fun getSlider(): Observable<Response<ResponseBody>>

        @GET("cities/featured")
        fun getFeaturedCities(): Observable<Response<ResponseBody>>

        @GET("resorts/latestAll")
        fun getLatestHomes(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<Response<ResponseBody>>

        @GET("resorts/featuredResortsWithAllowance")
        fun getDiscountedList(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<Response<ResponseBody>>
    }

    interface Model {
        fun getSlider(): Observable<Response<ResponseBody>>
        fun getFeaturedCities(): Observable<Response<ResponseBody>>
        fun getLatestHomes(offset: Int, limit: Int): Observable<Response<ResponseBody>>
        fun getDiscountedList(offset: Int, limit: Int): Observable<Response<ResponseBody>>
        fun destroy()
    }

    interface View : com.telnodex.android.common.base.BaseView<Presenter> {
        fun receivedSlider(homes: MutableList<Home>)
        fun receivedFeaturedCities(cities: MutableList<City>)
        fun receivedLatestHomes(homes: MutableList<Home>)
        fun receivedDiscountedList(homes: MutableList<Home>)
        /**
         * code is the HTTP status, or GatewayTimeout's code when no response arrived. message may be
         * null.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    interface Presenter : com.telnodex.android.common.base.BasePresenter<View, Model> {
        /**
         * Starts all four requests. Each result comes back through its own View callback.
         */
        fun start()
    }

}
