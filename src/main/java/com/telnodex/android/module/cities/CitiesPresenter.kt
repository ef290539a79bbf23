/*
 * Loads cities page by page from CitiesModel, adds each page to cityList and hands the view the
 * whole list each time. start clears the list and requests offset 0, and the caller passes later
 * offsets to getCities. Failed responses and stream errors go to receivedError. destroy drops the
 * view and disposes all subscriptions.
 */
package com.telnodex.android.module.cities

import android.annotation.SuppressLint

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.City

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class CitiesPresenter(val view: CitiesContract.View) : CitiesContract.Presenter {

    override val viewLayer: WeakReference<CitiesContract.View> = WeakReference(view)
    override val modelLayer: CitiesModel = CitiesModel()

    private val cityList = arrayListOf<City>()

    /**
     * Read once, at construction; destroy sets it to null, so late results are dropped.
     */
    private var viewHandler: CitiesContract.View? = viewLayer.get()
    private var disposable: CompositeDisposable? = CompositeDisposable()

    override fun destroy() {
        viewHandler = null
        disposable?.clear()
        viewLayer.clear()
        disposable?.dispose()
        modelLayer.destroy()
    }

    @SuppressLint("CheckResult")
    override fun getCities(offset: Int) {
        disposable?.add(modelLayer.getCities(offset, settingsHelper.limit).subscribe({
            if (!it.isSuccessful) {
                viewHandler?.receivedError(it.code(), it.desc())
                return@subscribe
            }
            // Each response is parsed as an array and appended, so the view always gets every city
            // loaded since start.
            cityList.addAll(jsonConverter.fromJson(it.body()?.string(), Array<City>::class.java).toMutableList())
            // Up to one page counts as the first load. For example, with a limit of 20, a total of
            // 35 cities goes to receivedCitiesMore with all 35.
            if (cityList.size <= settingsHelper.limit) {
                viewHandler?.receivedCities(cityList)
            } else {
                viewHandler?.receivedCitiesMore(cityList)
            }
        }, {
            // Any stream error is reported with the GatewayTimeout code.
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun start() {
        // Clearing before requesting offset 0 keeps a restart from listing cities twice.
        cityList.clear()
        this.getCities(0)
    }

}
