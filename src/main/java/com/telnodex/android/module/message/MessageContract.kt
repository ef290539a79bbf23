/*
 * Groups the four roles of the message screen. The presenter calls the model, and the model wraps
 * the Retrofit Network calls. The presenter then reports results to the view. Both model calls
 * return raw HTTP responses, leaving parsing to the caller.
 */
package com.telnodex.android.module.message

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface MessageContract {

    interface View : BaseView<MessageContract.Presenter> {
        fun receivedMessageList(list: List<Message>)
        fun receivedMessageListMore(list: List<Message>)
        fun messageRemoved(list: List<Message>)
        /**
         * The message defaults to null, so a caller may report only the status code.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    interface Model {
        fun getMessageList(
            token: String,
            offset: Int,
            limit: Int
        ): Observable<Response<ResponseBody>>

        fun removeMessage(
            token: String,
            messageId: Int
        ): Observable<Response<ResponseBody>>

        fun destroy()
    }

    interface Presenter : BasePresenter<MessageContract.View, MessageContract.Model> {
        fun getMessageList(offset: Int)
        fun removeMessage(messageId: Int)
        fun start()
    }

    interface Network {
        /**
         * The token goes in the access_token header, and offset and limit page through the list as
         * query parameters.
         */
        @GET("messages/get")
        fun getMessageList(
            @Header("access_token") token: String,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
        ): Observable<Response<ResponseBody>>

        /**
         * The message id is sent as a request header, not as a query parameter or path segment.
         */
        @DELETE("messages/delete")
        fun removeMessage(
            @Header("access_token") token: String,
            @Header("message_id") messageId: Int
        ): Observable<Response<ResponseBody>>
    }
}
