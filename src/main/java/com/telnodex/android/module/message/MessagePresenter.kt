/*
 * Loads and deletes messages for the view while keeping a local list that each page appends to and
 * each deletion shrinks. Every request joins one CompositeDisposable. start loads the first page,
 * and destroy releases the view and disposes pending requests.
 */
package com.telnodex.android.module.message

import android.annotation.SuppressLint
import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

@SuppressLint("CheckResult")
class MessagePresenter(view: MessageContract.View) : MessageContract.Presenter {
    private var disposable: CompositeDisposable? = CompositeDisposable()
    override val viewLayer: WeakReference<MessageContract.View> = WeakReference(view)
    override val modelLayer: MessageModel = MessageModel()
    /**
     * This is a strong reference taken once at construction, and it stays set until destroy nulls
     * it.
     */
    private var viewHandler = viewLayer.get()
    private val messageList = arrayListOf<Message>()
    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        // A disposed composite disposes anything added later, so requests made after destroy never
        // reach the view.
        disposable?.dispose()
        disposable?.clear()
        modelLayer.destroy()
    }
    override fun getMessageList(offset: Int) {
        // Offset 0 starts a fresh list; any other offset appends to the pages already held.
        if (offset == 0) messageList.clear()
        disposable?.add(
            modelLayer.getMessageList(settingsHelper.token, offset, settingsHelper.limit)
                .subscribe({
                    if (it.isSuccessful) {
                        val response: Array<Message> = jsonConverter.fromJson(
                            it.body()?.string().toString(),
                            Array<Message>::class.java
                        )
                        messageList.addAll(response.asList())
                        // This compares the accumulated size, not the page size. With limit 20, a
                        // first page of 20 gives 20 ≤ 20 and calls receivedMessageList. A second
                        // page of 15 then makes 35 and calls receivedMessageListMore.
                        if (messageList.size <= settingsHelper.limit)
                            viewHandler?.receivedMessageList(messageList)
                        else
                            viewHandler?.receivedMessageListMore(messageList)

                    } else {
                        viewHandler?.receivedError(it.code(), it.desc())
                    }
                }, {
                    // Any thrown error is reported with the GatewayTimeout code and the
                    // throwable's message.
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })
        )
    }
    override fun removeMessage(messageId: Int) {
        disposable?.add(
            modelLayer.removeMessage(settingsHelper.token, messageId)
                .subscribe({
                    if (it.isSuccessful) {
                        // If no held message has this id, nothing is removed, but the view is
                        // still sent the unchanged list.
                        val message = messageList.firstOrNull() { it.id == messageId }
                        messageList.remove(message)
                        viewHandler?.messageRemoved(messageList)
                    } else {
                        viewHandler?.receivedError(it.code(), it.desc())
                    }
                }, {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })
        )
    }
    override fun start() {
        getMessageList(0)
    }
}
