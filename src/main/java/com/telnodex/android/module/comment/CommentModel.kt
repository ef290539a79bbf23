/*
 * Passes comment requests to the Retrofit Network interface and returns each response Observable
 * after subscribeIoObserveMain, without reading it.
 */
package com.telnodex.android.module.comment

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

//CommentModel is a class that loads comments through the network layer.
@Suppress("CheckResult")
class CommentModel : CommentContract.Model {

    /**
     * The Network implementation is created once per model from the app component's Retrofit
     * instance.
     */
    private val retrofit: CommentContract.Network = AppHome.component.provideRetrofit().create(CommentContract.Network::class.java)

    override fun getComments(id: Int, limit: Int, offset: Int): Observable<Response<ResponseBody>> {
        return retrofit.getComments(id, limit, offset).subscribeIoObserveMain()
    }

    /**
     * Holds nothing to release, but the presenter still calls it from its own destroy.
     */
    override fun destroy() {
    }
}
