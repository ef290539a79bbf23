/*
 * Wires the package screen's layers: Network declares the two Retrofit endpoints, Model wraps
 * them, and Presenter requests data and hands parsed results to View. Both calls yield raw
 * Response<ResponseBody>, so the presenter checks the status and parses the JSON body itself.
 */
package com.telnodex.android.module.pkg

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface PackageContract {

    interface Network {
        /**
         * The token travels in an access_token header, while offset and limit become query
         * parameters that page through the list.
         */
        @GET("pkg/list")
        fun getPackageList(@Header("access_token") token: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<Response<ResponseBody>>

        @GET("pkg/mypackage")
        fun getMyPackages(@Header("access_token") token: String): Observable<Response<ResponseBody>>
    }

    interface Model {
        fun getPackageList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>

        fun getMyPackages(token: String): Observable<Response<ResponseBody>>

        fun destroy()
    }

    interface View : BaseView<Presenter> {
        fun receivedError(code: Int, message: String? = null)

        fun receivedPackageList(list: List<Package>)

        /**
         * Chosen by the presenter once the accumulated list grows past one page limit.
         */
        fun receivedPackageListMore(list: List<Package>)

        fun receivedMyPackage(myPackage: MyPackage)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun start()

        fun getPackageList(offset: Int)

        fun getMyPackages()
    }
}
