/*
 * Defines the cities screen's layers. Network is the Retrofit endpoint cities/list, which takes
 * offset and limit query parameters. Model wraps that endpoint and returns the raw ResponseBody,
 * so parsing happens in the presenter. Presenter drives loading, and View receives the results or
 * errors.
 */
package com.telnodex.android.module.cities

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.City

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query

interface CitiesContract {

    interface Model {

        fun getCities(offset: Int, limit: Int): Observable<retrofit2.Response<ResponseBody>>

        fun destroy()
    }

    interface Network {

        @GET("cities/list")
        fun getCities(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<retrofit2.Response<ResponseBody>>

    }

    interface Presenter : BasePresenter<View, Model> {

        /**
         * Let's presenter start working from now!
         */
        fun start()

        fun getCities(offset: Int)

    }

    interface View : BaseView<Presenter> {

        fun receivedError(code: Int, message: String? = null)

        fun receivedCities(citiesList: List<City>)

        /**
         * Gets the whole accumulated list once it grows past one page, not just the new items.
         */
        fun receivedCitiesMore(citiesList: List<City>)
    }
}
