/*
 * Runs the details screen's three network actions and reports each outcome to the view. Each
 * request subscribes to a model observable and keeps the subscription in one CompositeDisposable.
 * An unsuccessful HTTP response goes to receivedError with its code, a thrown error goes to
 * receivedError as a gateway timeout, and success calls the matching view method. destroy must
 * come last, since it drops the view and disposes every pending subscription.
 */
package com.telnodex.android.module.details

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class DetailsPresenter(val view: DetailsContract.View) :
    DetailsContract.Presenter {

    override val viewLayer: WeakReference<DetailsContract.View> = WeakReference(view)
    override val modelLayer: DetailsModel = DetailsModel()
    /**
     * Read once at construction, so callbacks reach the view until destroy sets this to null;
     * after that, they are dropped silently.
     */
    private var viewHandler: DetailsContract.View? = viewLayer.get()
    private var disposable: CompositeDisposable? = CompositeDisposable()

    override fun start() {
        // nothing to call
    }

    override fun getHomeDetails(resortId: Int) {
        disposable?.add(
            modelLayer.getHomeDetails(token = settingsHelper.token, resortId = resortId).subscribe({
                if (!it.isSuccessful()) {
                    viewHandler?.receivedError(code = it.code(), message = it.desc())
                    return@subscribe
                }

                val details = jsonConverter.fromJson(it.body()?.string(), HomeDetails::class.java)
                viewHandler?.receivedDetails(details = details)
            }, {
                // Any thrown error, such as a network failure, is reported with the GatewayTimeout
                // code and the throwable's message.
                viewHandler?.receivedError(code = StatusCode.GatewayTimeout.code, message = it.message)
            })
        )
    }

    override fun addBookmark(resortId: Int) {
        disposable?.add(
            modelLayer.addBookmark(token = settingsHelper.token, resortId = resortId).subscribe({
                if (!it.isSuccessful()) {
                    viewHandler?.receivedError(code = it.code(), message = it.desc())
                    return@subscribe
                }

                viewHandler?.addedBookmark()
            }, {
                viewHandler?.receivedError(code = StatusCode.GatewayTimeout.code, message = it.message)
            })
        )
    }

    override fun removeBookmark(resortId: Int) {
        disposable?.add(
            modelLayer.removeBookmark(token = settingsHelper.token, resortId = resortId).subscribe({
                if (!it.isSuccessful()) {
                    viewHandler?.receivedError(code = it.code(), message = it.desc())
                    return@subscribe
                }

                viewHandler?.removedBookmark()
            }, {
                viewHandler?.receivedError(code = StatusCode.GatewayTimeout.code, message = it.message)
            })
        )
    }

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.clear()
        // Once disposed, the composite disposes anything added later straight away, so calls made
        // after destroy never run their callbacks.
        disposable?.dispose()
        modelLayer.destroy()
    }
}
