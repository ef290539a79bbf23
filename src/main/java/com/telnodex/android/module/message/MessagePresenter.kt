package com.telnodex.android.module.message

import android.annotation.SuppressLint
import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper

import e.a.o.a_2

import java.lang.ref.WeakReference

@SuppressLint("CheckResult")
class MessagePresenter(view: MessageContract.View) : MessageContract.Presenter {
    private var disposable: a_2? = null
    /**
     * Weak reference so the presenter does not keep a destroyed view alive.
     */
    private val viewLayer: WeakReference<MessageContract.View> = WeakReference(view)
    private val modelLayer: MessageModel = MessageModel()
    /**
     * Captured once; destroy() nulls it so late results are dropped by the safe calls.
     */
    private var viewHandler = viewLayer.get()
    /**
     * Accumulates every loaded page.
     */
    private val messageList = arrayListOf<Message>()
    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.a()
        disposable?.b()
        modelLayer.destroy()
    }
    override fun getMessageList(offset: Int) {
        // A reload from offset 0 would otherwise append duplicates.
        if (offset == 0) messageList.clear()
        disposable?.c(
            modelLayer.getMessageList(settingsHelper.token, offset, settingsHelper.limit)
                .a({
                    if (it.e()) {
                        val response: Array<Message> = jsonConverter.a(
                            it.a()?.e().toString(),
                            Array<Message>::class.java
                        )
                        messageList.addAll(response.asList())
                        // E.g. limit 20: a first page of 20 goes to receivedMessageList; a second
                        // page of 15 gives 35, so receivedMessageListMore.
                        if (messageList.size <= settingsHelper.limit)
                            viewHandler?.receivedMessageList(messageList)
                        else
                            viewHandler?.receivedMessageListMore(messageList)

                    } else {
                        viewHandler?.receivedError(it.b(), it.desc())
                    }
                }, {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })
        )
    }
    override fun getViewLayer(): WeakReference<MessageContract.View> = viewLayer
    override fun removeMessage(message_id: Int) {
        disposable?.c(
            modelLayer.removeMessage(settingsHelper.token, message_id)
                .a({
                    if (it.e()) {
                        // An unknown id gives null, so nothing is removed, but the view is still
                        // notified.
                        val message = messageList.firstOrNull() { it.id == message_id }
                        messageList.remove(message)
                        viewHandler?.messageRemoved(messageList)
                    } else {
                        viewHandler?.receivedError(it.b(), it.desc())
                    }
                }, {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })
        )
    }
    override fun start() {
        getMessageList(0)
    }
    override fun getModelLayer(): MessageModel = modelLayer
}
