package com.telnodex.android.module.message

import c.a.a.a.c.a_2

import com.telnodex.android.common.core.AppHome

import e.a.d_2

import g.d0

import retrofit2.q

class MessageModel : MessageContract.Model {
    /**
     * Token and paging values come from the caller on every call; no session state is held here.
     */
    private val retrofit = AppHome.component.provideRetrofit().a(MessageContract.Network::class.java)
    override fun getMessageList(token: String, offset: Int, limit: Int): d_2<q<d0>> =
        a_2.a(retrofit.getMessageList(token, offset, limit))
    override fun removeMessage(token: String, message_id: Int): d_2<q<d0>> =
        a_2.a(retrofit.removeMessage(token, message_id))
    override fun destroy() {}
}
