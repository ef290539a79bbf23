/*
 * Builds the Network implementation from the app-wide Retrofit instance and passes getCities
 * through, with subscribeIoObserveMain applied to the stream.
 */
package com.telnodex.android.module.cities

import com.telnodex.android.common.core.AppHome
import app.rx.subscribeIoObserveMain

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class CitiesModel : CitiesContract.Model {

    private val retrofit: CitiesContract.Network = AppHome.component.provideRetrofit().create(CitiesContract.Network::class.java)

    /**
     * Holds no subscriptions, so there is nothing to release.
     */
    override fun destroy() {

    }

    override fun getCities(offset: Int, limit: Int): Observable<Response<ResponseBody>> {
        return retrofit.getCities(offset, limit).subscribeIoObserveMain()
    }

}
