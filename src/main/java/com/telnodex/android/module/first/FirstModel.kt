/*
 * Implements the Model by building the Network interface from the app-wide Retrofit instance. It
 * wraps each call with subscribeIoObserveMain and holds no other state.
 */
package com.telnodex.android.module.first

import com.telnodex.android.common.core.AppHome
import app.rx.subscribeIoObserveMain

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class FirstModel : FirstContract.Model {
    /**
     * create builds the endpoint proxy once, when the FirstModel is constructed.
     */
    private val retrofit: FirstContract.Network = AppHome.component.provideRetrofit().create(FirstContract.Network::class.java)

    override fun getSlider(): Observable<Response<ResponseBody>> {
        // Every endpoint passes through subscribeIoObserveMain, so all four are subscribed the same way.
        return retrofit.getSlider().subscribeIoObserveMain()
    }

    override fun getFeaturedCities(): Observable<Response<ResponseBody>> {
        return retrofit.getFeaturedCities().subscribeIoObserveMain()
    }

    override fun getLatestHomes(offset: Int, limit: Int): Observable<Response<ResponseBody>> {
        return retrofit.getLatestHomes(offset, limit).subscribeIoObserveMain()
    }

    override fun getDiscountedList(offset: Int, limit: Int): Observable<Response<ResponseBody>> {
        return retrofit.getDiscountedList(offset, limit).subscribeIoObserveMain()
    }

    /**
     * Holds nothing to release. FirstPresenter still calls it as the last step of its own destroy.
     */
    override fun destroy() {

    }
}
