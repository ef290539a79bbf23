/*
 * Keeps a paged list of Timing records and syncs it with the server through TimingModel. Each
 * operation sends the stored token and resortId, then subscribes to the model's Observable. A
 * successful response updates timingList, and the whole list goes to the view. Failed responses
 * and throwables go to receivedError instead. Subscriptions collect in one CompositeDisposable,
 * and destroy drops the view reference so later view calls do nothing.
 */
package com.telnodex.android.module.timing

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.Timing

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

import java.lang.ref.WeakReference

import retrofit2.Response

class TimingPresenter(view: TimingContract.View) : TimingContract.Presenter {
    override val modelLayer = TimingModel()
    /**
     * Collects the subscription from every operation below so destroy can end them together.
     */
    private var disposable: CompositeDisposable? = CompositeDisposable()
    override val viewLayer = WeakReference<TimingContract.View>(view)
    /**
     * Read once at construction; once destroy sets it to null, every view call below is skipped by
     * the safe-call operator.
     */
    private var viewHandler = viewLayer.get()
    /**
     * Shared by all four operations: getTiming clears and fills it, addTiming appends, editTiming
     * replaces and removeTiming deletes, and the view is always handed this same list instance.
     */
    private val timingList: MutableList<Timing> = ArrayList()

    override fun addTiming(resortId: Int, timing: Timing) {
        // Any throwable from the request, not only a timeout, is reported with the GatewayTimeout
        // status code and the throwable's message.
        val subscription = modelLayer.addTiming(settingsHelper.token, resortId, timing)
            .subscribe(Consumer<Response<ResponseBody>> { httpResponse ->
                when (httpResponse.isSuccessful) {
                    true -> {
                        // The response body is parsed as a single Timing, and that server copy,
                        // not the argument, is appended.
                        val added = jsonConverter.fromJson<Timing>(httpResponse.body()?.string(), Timing::class.java)
                        timingList.add(added)
                        viewHandler?.addedTiming(timingList)
                    }
                    false -> {
                        viewHandler?.receivedError(httpResponse.code(), httpResponse.desc())
                    }
                }
            }, Consumer<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.add(subscription)
    }

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        // dispose ends every pending subscription first, so no response handler runs after
        // destroy; clear then empties the already disposed container.
        disposable?.dispose()
        disposable?.clear()
        modelLayer.destroy()
    }

    override fun editTiming(resortId: Int, timing: Timing) {
        val subscription = modelLayer.editTiming(settingsHelper.token, resortId, timing)
            .subscribe(Consumer<Response<ResponseBody>> { httpResponse ->
                when (httpResponse.isSuccessful) {
                    true -> {
                        val edited = jsonConverter.fromJson<Timing>(httpResponse.body()?.string(), Timing::class.java)
                        // The slot is found with indexOf on the argument, so the match depends on
                        // Timing's equals; the server's copy replaces it in place.
                        timingList[timingList.indexOf(timing)] = edited
                        // Reuses addedTiming to show the edited list.
                        viewHandler?.addedTiming(timingList)
                    }
                    false -> {
                        viewHandler?.receivedError(httpResponse.code(), httpResponse.desc())
                    }
                }
            }, Consumer<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.add(subscription)
    }

    override fun getTiming(resortId: Int, offset: Int) {
        when (offset) {
            // Offset 0 starts a fresh load, so earlier pages are dropped; any other offset appends
            // the next page to what is already held.
            0 -> timingList.clear()
        }
        val subscription = modelLayer.getTiming(settingsHelper.token, resortId, offset, settingsHelper.limit)
            .subscribe(Consumer<Response<ResponseBody>> { httpResponse ->
                when (httpResponse.isSuccessful) {
                    true -> {
                        val page = jsonConverter.fromJson<Array<Timing>>(httpResponse.body()?.string(), Array<Timing>::class.java).toList()
                        timingList.addAll(page)
                        // Tells a first page from later ones by list size: with limit 20, a first
                        // page of 20 gives size 20, not above 20, so receivedTiming; the next page
                        // brings it to 40, so receivedTimingMore.
                        when (timingList.size > settingsHelper.limit) {
                            false -> viewHandler?.receivedTiming(timingList)
                            true -> viewHandler?.receivedTimingMore(timingList)
                        }
                    }
                    false -> {
                        viewHandler?.receivedError(httpResponse.code(), httpResponse.desc())
                    }
                }
            }, Consumer<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.add(subscription)
    }

    override fun removeTiming(resortId: Int, timing: Timing) {
        val subscription = modelLayer.removeTiming(settingsHelper.token, resortId, timing)
            .subscribe(Consumer<Response<ResponseBody>> { httpResponse ->
                when (httpResponse.isSuccessful) {
                    true -> {
                        // Removes the argument itself, matched by equals, because the delete
                        // response body is never read.
                        timingList.remove(timing)
                        viewHandler?.removedTiming(timingList)
                    }
                    false -> {
                        viewHandler?.receivedError(httpResponse.code(), httpResponse.desc())
                    }
                }
            }, Consumer<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.add(subscription)
    }
}
