package com.telnodex.android.module.details

import app.rx.subscribeIoObserveMain

import com.telnodex.android.common.core.AppHome

/**
 * Each call gets subscribeIoObserveMain here, so the presenter subscribes directly. destroy has nothing
 * to release because the presenter owns the subscriptions.
 */
class DetailsModel: DetailsContract.Model {
    private val retrofit: DetailsContract.Network =
        AppHome.component.provideRetrofit().create(DetailsContract.Network::class.java)

    override fun getHomeDetails(token: String, resortId: Int) = retrofit.getHomeDetails(token = token, resortId = resortId).subscribeIoObserveMain()
    override fun addBookmark(token: String, resortId: Int) = retrofit.addBookmark(token, resortId).subscribeIoObserveMain()
    override fun removeBookmark(token: String, resortId: Int) = retrofit.removeBookmark(token, resortId).subscribeIoObserveMain()
    override fun destroy() {}
}
