/*
 * Creates the favorites Network interface from the app component's Retrofit instance once per
 * model and forwards each request to it with the same arguments, passing every returned Observable
 * through subscribeIoObserveMain; destroy has nothing to release.
 */
package com.telnodex.android.module.favorite

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class FavoriteModel : FavoriteContract.Model {

    private val retrofit: FavoriteContract.Network = AppHome.component
            .provideRetrofit()
            .create(FavoriteContract.Network::class.java)

    override fun getList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>> {

        return retrofit.getList(token, offset, limit).subscribeIoObserveMain()
    }

    override fun removeBookmark(token: String, id: Int): Observable<Response<ResponseBody>> {

        return retrofit.removeBookmark(token, id).subscribeIoObserveMain()
    }

    override fun destroy() {}
}
