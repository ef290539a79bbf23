/*
 * Creates the Network interface from the app-wide Retrofit instance and forwards each call
 * unchanged except for applying the subscribeIoObserveMain scheduling extension.
 */
package com.telnodex.android.module.pkg

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class PackageModel : PackageContract.Model {
    private val retrofit: PackageContract.Network = AppHome.component.provideRetrofit().create(PackageContract.Network::class.java)

    override fun getPackageList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>> =
            retrofit.getPackageList(token, offset, limit).subscribeIoObserveMain()

    override fun getMyPackages(token: String): Observable<Response<ResponseBody>> =
            retrofit.getMyPackages(token).subscribeIoObserveMain()

    /**
     * Holds nothing to release, because the presenter's CompositeDisposable owns the
     * subscriptions.
     */
    override fun destroy() {
    }
}
