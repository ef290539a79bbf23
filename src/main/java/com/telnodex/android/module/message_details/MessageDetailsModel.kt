/*
 * Builds a Retrofit client for Network from the app component and passes each call through
 * subscribeIoObserveMain, returning the raw response untouched so that the presenter does all
 * parsing.
 */
package com.telnodex.android.module.message_details

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class MessageDetailsModel internal constructor() : MessageDetailsContract.Model {
    private val retrofit: MessageDetailsContract.Network = AppHome.component.provideRetrofit()
            .create(MessageDetailsContract.Network::class.java)

    override fun getMessageList(token: String, messageId: Int): Observable<Response<ResponseBody>> =
            retrofit.getMessageList(token, messageId).subscribeIoObserveMain()

    override fun replyMessage(token: String, messageId: Int, title: String, text: String): Observable<Response<ResponseBody>> =
            retrofit.replyMessage(token, messageId, title, text).subscribeIoObserveMain()

    /**
     * Holds no subscriptions of its own; the presenter's CompositeDisposable owns every
     * subscription made from these calls.
     */
    override fun destroy() {}
}
