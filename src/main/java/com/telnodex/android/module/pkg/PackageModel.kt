package com.telnodex.android.module.pkg

import c.a.a.a.c.RxTransformer
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class PackageModel : PackageContract.Model {
    /**
     * Built once per model from the app-wide Retrofit instance.
     */
    private val retrofit: PackageContract.Network = AppHome.component.provideRetrofit().create(PackageContract.Network::class.java)

    override fun getPackageList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>> =
            RxTransformer.apply(retrofit.getPackageList(token, offset, limit))

    override fun getMyPackages(token: String): Observable<Response<ResponseBody>> =
            RxTransformer.apply(retrofit.getMyPackages(token))

    /**
     * Left empty: this model holds no subscriptions or other resources.
     */
    override fun destroy() {
    }
}
