/*
 * Loads the first screen's data. start subscribes to four requests, and each subscription goes
 * into one CompositeDisposable. A successful response's body is parsed by jsonConverter into an
 * array and passed to the view as a mutable list. A non-successful response reports its status
 * code and desc, and a stream error reports the GatewayTimeout code with the throwable's message.
 * destroy drops the view and disposes every subscription.
 */
package com.telnodex.android.module.first

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.City
import com.telnodex.android.scheme.Home

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

class FirstPresenter(val view: FirstContract.View) : FirstContract.Presenter {
    private var disposable: CompositeDisposable? = CompositeDisposable()
    override val viewLayer: WeakReference<FirstContract.View> = WeakReference(view)
    override val modelLayer: FirstModel = FirstModel()

    /**
     * A strong copy taken at construction. destroy sets it to null, so any later callback does
     * nothing through the ?. calls.
     */
    private var viewHandler: FirstContract.View? = viewLayer.get()

    private fun getSlider() {
        disposable?.add(modelLayer.getSlider().subscribe(Consumer {
            if (it.isSuccessful) {
                // body()?.string() reads the body once. Unlike the other three methods, toString()
                // here turns a missing body into the text "null" rather than null.
                val items: MutableList<Home> = jsonConverter.fromJson(it.body()?.string().toString(), Array<Home>::class.java).toMutableList()
                viewHandler?.receivedSlider(items)
            } else viewHandler?.receivedError(it.code(), it.desc())
        }, Consumer { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) }))
    }

    private fun getFeaturedCities() {
        disposable?.add(modelLayer.getFeaturedCities().subscribe(Consumer {
            if (it.isSuccessful) {
                val items: MutableList<City> = jsonConverter.fromJson(it.body()?.string(), Array<City>::class.java).toMutableList()
                viewHandler?.receivedFeaturedCities(items)
            } else viewHandler?.receivedError(it.code(), it.desc())
        }, Consumer { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) }))
    }

    private fun getLatestHomes() {
        // Offset 0 with settingsHelper.limit, so only the first page of latest homes is requested.
        disposable?.add(modelLayer.getLatestHomes(0, settingsHelper.limit).subscribe(Consumer {
            if (it.isSuccessful) {
                val items: MutableList<Home> = jsonConverter.fromJson(it.body()?.string(), Array<Home>::class.java).toMutableList()
                viewHandler?.receivedLatestHomes(items)
            } else viewHandler?.receivedError(it.code(), it.desc())
        }, Consumer { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) }))
    }

    private fun getDiscountedList() {
        disposable?.add(modelLayer.getDiscountedList(0, settingsHelper.limit).subscribe(Consumer {
            if (it.isSuccessful) {
                val items: MutableList<Home> = jsonConverter.fromJson(it.body()?.string(), Array<Home>::class.java).toMutableList()
                viewHandler?.receivedDiscountedList(items)
            } else viewHandler?.receivedError(it.code(), it.desc())
        }, Consumer { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) }))
    }

    override fun destroy() {
        viewHandler = null
        viewLayer.clear()

        // clear disposes the current subscriptions, and dispose then closes the container. After
        // that, the container disposes anything passed to add instead of keeping it.
        disposable?.clear()
        disposable?.dispose()

        modelLayer.destroy()
    }

    override fun start() {
        // The four requests start in this order but may finish in any order, since each one calls
        // only its own view method.
        getSlider()
        getFeaturedCities()
        getLatestHomes()
        getDiscountedList()
    }

}
