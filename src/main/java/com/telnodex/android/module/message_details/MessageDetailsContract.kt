/*
 * Defines the view, presenter and model layers of the message-thread screen and the HTTP endpoints
 * behind them. The view asks the presenter to load a thread or send a reply. The presenter adds
 * the stored token and calls the model, which calls Network and returns the raw response. The
 * presenter parses that response and calls back one of the three View methods.
 */
package com.telnodex.android.module.message_details

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface MessageDetailsContract {

    interface View : BaseView<Presenter> {
        /**
         * code is the HTTP status of a failed response, or the GatewayTimeout code when the
         * request itself errors; message may be null.
         */
        fun receivedError(code: Int, message: String? = null)
        fun receivedMessageList(messageList: List<MessageDetails>)
        fun messageSent(messageList: List<MessageDetails>)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun start()
        fun getMessageList(messageId: Int)
        fun replyMessage(messageId: Int, title: String, text: String)
    }

    interface Model {
        fun getMessageList(token: String, messageId: Int): Observable<Response<ResponseBody>>
        fun replyMessage(token: String, messageId: Int, title: String, text: String): Observable<Response<ResponseBody>>
        fun destroy()
    }

    interface Network {
        /**
         * Sends the reply as form fields with the token in an access_token header; the presenter
         * expects one message object in the body.
         */
        @POST("messages/reply")
        @FormUrlEncoded
        fun replyMessage(@Header("access_token") token: String,
                          @Field("message_id") messageId: Int,
                          @Field("title") title: String,
                          @Field("text") text: String): Observable<Response<ResponseBody>>

        /**
         * Returns the thread as a JSON array of messages, which the presenter parses into
         * MessageDetails.
         */
        @GET("messages/getMessage")
        fun getMessageList(@Header("access_token") token: String,
                           @Query("message_id") messageId: Int): Observable<Response<ResponseBody>>
    }
}
