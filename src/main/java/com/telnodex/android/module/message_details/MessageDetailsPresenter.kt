/*
 * Loads a message thread and posts replies for the view, keeping the thread in messageList so that
 * a reply's result can be appended and the whole list handed back. Each subscription goes into one
 * CompositeDisposable that destroy disposes. Results reach the view only through viewHandler,
 * which destroy sets to null.
 */
package com.telnodex.android.module.message_details

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class MessageDetailsPresenter(view: MessageDetailsContract.View) : MessageDetailsContract.Presenter {
    override val viewLayer: WeakReference<MessageDetailsContract.View> = WeakReference(view)
    override val modelLayer: MessageDetailsModel = MessageDetailsModel()
    /**
     * A strong reference taken once, at construction; destroy nulls it because clearing viewLayer
     * alone would leave this copy alive.
     */
    private var viewHandler: MessageDetailsContract.View? = viewLayer.get()
    private val messageList: MutableList<MessageDetails> = mutableListOf()
    private var disposable: CompositeDisposable? = CompositeDisposable()

    override fun start() {}

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        // A disposed CompositeDisposable also disposes anything added to it later, so requests
        // started after destroy never call back.
        disposable?.dispose()
        disposable?.clear()
        modelLayer.destroy()
    }

    override fun getMessageList(messageId: Int) {
        // Cleared before the request so a reload does not duplicate messages; if the request
        // fails, the list stays empty.
        messageList.clear()
        modelLayer.getMessageList(settingsHelper.token, messageId).subscribe({ response ->
            if (response.isSuccessful) {
                // The array is copied into messageList, so later replies can append to it and the
                // view receives the whole thread.
                val list = jsonConverter.fromJson(response.body()?.string().toString(),
                        Array<MessageDetails>::class.java).toList()
                messageList.addAll(list)
                viewHandler?.receivedMessageList(messageList)
            } else {
                viewHandler?.receivedError(response.code(), response.desc())
            }
        }, {
            // RxJava routes an exception thrown in the success branch here as well, so a parse
            // failure is also reported with the GatewayTimeout code.
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }).let { disposable?.add(it) }
    }

    override fun replyMessage(messageId: Int, title: String, text: String) {
        modelLayer.replyMessage(settingsHelper.token, messageId, title, text).subscribe({ response ->
            if (response.isSuccessful) {
                val message: MessageDetails = jsonConverter.fromJson(response.body()?.string(), MessageDetails::class.java)
                // The view's adapter holds this same list object, so the new message is already in
                // it before messageSent is called.
                messageList.add(message)
                viewHandler?.messageSent(messageList)
            } else {
                viewHandler?.receivedError(response.code(), response.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }).let { disposable?.add(it) }
    }
}
