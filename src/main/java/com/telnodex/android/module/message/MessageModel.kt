/*
 * Implements the message model by creating the Retrofit Network service once per instance. Each
 * call passes through subscribeIoObserveMain before being returned, and destroy does nothing.
 */
package com.telnodex.android.module.message

import app.rx.subscribeIoObserveMain

import com.telnodex.android.common.core.AppHome

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class MessageModel : MessageContract.Model {
    /**
     * Built once from the app component's Retrofit instance and reused by both calls.
     */
    private val retrofit = AppHome.component.provideRetrofit().create(MessageContract.Network::class.java)
    override fun getMessageList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>> =
        retrofit.getMessageList(token, offset, limit).subscribeIoObserveMain()
    override fun removeMessage(token: String, messageId: Int): Observable<Response<ResponseBody>> =
        retrofit.removeMessage(token, messageId).subscribeIoObserveMain()
    override fun destroy() {}
}
