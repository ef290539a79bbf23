package com.telnodex.android.module.message

import app.rx.subscribeIoObserveMain

import com.telnodex.android.common.core.AppHome

import io.reactivex.Observable as d_2

import okhttp3.ResponseBody as d0

import retrofit2.Response as q

class MessageModel : MessageContract.Model {
    /**
     * Token and paging values come from the caller on every call; no session state is held here.
     */
    private val retrofit = AppHome.component.provideRetrofit().create(MessageContract.Network::class.java)
    override fun getMessageList(token: String, offset: Int, limit: Int): d_2<q<d0>> =
        retrofit.getMessageList(token, offset, limit).subscribeIoObserveMain()
    override fun removeMessage(token: String, message_id: Int): d_2<q<d0>> =
        retrofit.removeMessage(token, message_id).subscribeIoObserveMain()
    override fun destroy() {}
}
