package com.telnodex.android.module.message

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

import io.reactivex.Observable as d_2

import okhttp3.ResponseBody as d0

import retrofit2.Response as q
import retrofit2.http.DELETE as b_2
import retrofit2.http.GET as f_2
import retrofit2.http.Header as i_2
import retrofit2.http.Query as s

interface MessageContract {

    interface View : BaseView<MessageContract.Presenter> {
        /**
         * Called while the accumulated list still fits in one page of the configured limit.
         */
        fun receivedMessageList(list: List<Message>)
        /**
         * Called once later pages push the accumulated list past the limit.
         */
        fun receivedMessageListMore(list: List<Message>)
        /**
         * Receives the whole remaining list, not the removed item.
         */
        fun messageRemoved(list: List<Message>)
        /**
         * Code is a response code, or a gateway-timeout code when no response arrived.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    interface Model {
        fun getMessageList(
            token: String,
            offset: Int,
            limit: Int
        ): d_2<q<d0>>

        fun removeMessage(
            token: String,
            message_id: Int
        ): d_2<q<d0>>

        fun destroy()
    }

    interface Presenter : BasePresenter<MessageContract.View, MessageContract.Model> {
        /**
         * Offset 0 discards earlier pages before loading.
         */
        fun getMessageList(offset: Int)
        fun removeMessage(message_id: Int)
        fun start()
    }

    interface Network {
        @f_2("messages/get")
        fun getMessageList(
            @i_2("access_token") token: String,
            @s("offset") offset: Int,
            @s("limit") limit: Int
        ): d_2<q<d0>>

        @b_2("messages/delete")
        fun removeMessage(
            @i_2("access_token") token: String,
            @i_2("message_id") message_id: Int
        ): d_2<q<d0>>
    }
}
