/*
 * Presents a property search by sending each request to SearchModel through RxJava and reporting
 * every result or failure to the view. Query pages pile up in homeList, and the bookmark calls
 * flip the flag on the matching entry before sending the same list object back. All subscriptions
 * share one CompositeDisposable, which destroy clears and disposes together with the model. Every
 * stream error becomes a gateway-timeout code carrying the error's message.
 */
package com.telnodex.android.module.search

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.Areas
import com.telnodex.android.scheme.Home
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType
import com.telnodex.android.scheme.Search
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class SearchPresenter(val view: SearchContract.View) : SearchContract.Presenter {

    override val viewLayer: WeakReference<SearchContract.View> = WeakReference(view)
    override val modelLayer: SearchModel = SearchModel()

    /**
     * Holds every page loaded since the last query at offset 0; query and bookmark callbacks both
     * change it.
     */
    private val homeList: MutableList<Home> = mutableListOf()

    private var disposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Read once from the weak reference at construction, so this field keeps a strong reference to
     * the view until destroy sets it to null.
     */
    private var viewHandler: SearchContract.View? = viewLayer.get()

    override fun addBookmark(home: Home) {
        val subscription = modelLayer.addBookmark(settingsHelper.token, home.id)
            .subscribe({ result ->
                if (result.isSuccessful) {
                    // The home is found in homeList by equals; one no longer listed is left alone.
                    val index = homeList.indexOf(home)
                    homeList.getOrNull(index)?.bookmarked = true
                    viewHandler?.addedBookmark(homeList)

                } else {
                    // A request that gets an unsuccessful HTTP response reports that response's
                    // own code and description instead of the timeout code.
                    viewHandler?.receivedError(result.code(), result.desc())
                }
            }, { error ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            })
        disposable?.add(subscription)
    }

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        // Clearing disposes the running subscriptions; dispose then makes the container dispose
        // anything added later at once.
        disposable?.clear()
        disposable?.dispose()
        modelLayer.destroy()
    }

    /**
     * The area, feature, metric and type lookups pass their result straight to the view, with no
     * success check like the query and bookmark calls have.
     */
    override fun getAreaHome() {
        val subscription = modelLayer.getAreaHome()
            .subscribe({ result ->
                viewHandler?.receivedAreaHome(result)
            }, { error ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            })
        disposable?.add(subscription)
    }

    override fun getFeatureHome() {
        val subscription = modelLayer.getFeatureHome()
            .subscribe({ result ->
                viewHandler?.receivedFeatureHome(result)
            }, { error ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            })
        disposable?.add(subscription)
    }

    override fun getMetricHome() {
        val subscription = modelLayer.getMetricHome()
            .subscribe({ result ->
                viewHandler?.receivedMetricHome(result)
            }, { error ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            })
        disposable?.add(subscription)
    }

    override fun getQuery(search: Search, offset: Int) {
        // Offset 0 starts a new search, so earlier pages are dropped before the request; any other
        // offset appends to them.
        if (offset == 0) {
            homeList.clear()
        }
        val subscription = modelLayer.getQuery(settingsHelper.token, search, offset, settingsHelper.limit)
            .subscribe({ result ->
                if (result.isSuccessful) {
                    val list = jsonConverter.fromJson(result.body()?.string(), Array<Home>::class.java).toList()
                    homeList.addAll(list)
                    // Decided by the total count, not the offset: with limit 20, a first page of
                    // 20 gives size 20 and receivedList, and a second page brings it to 40 and
                    // receivedListMore.
                    if (homeList.size <= settingsHelper.limit) {
                        viewHandler?.receivedList(homeList)
                    } else {
                        viewHandler?.receivedListMore(homeList)
                    }
                } else {
                    viewHandler?.receivedError(result.code(), result.desc())
                }
            }, { error ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            })
        disposable?.add(subscription)
    }

    override fun getTypesHome() {
        val subscription = modelLayer.getTypesHome()
            .subscribe({ result ->
                viewHandler?.receivedTypeHome(result)
            }, { error ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            })
        disposable?.add(subscription)
    }

    override fun removeBookmark(home: Home) {
        val subscription = modelLayer.removeBookmark(settingsHelper.token, home.id)
            .subscribe({ result ->
                if (result.isSuccessful) {
                    val index = homeList.indexOf(home)
                    // As in addBookmark, a missing home gives index -1, so getOrNull yields null
                    // and no entry changes, though the view is still told.
                    homeList.getOrNull(index)?.bookmarked = false
                    viewHandler?.removedBookmark(homeList)
                } else {
                    viewHandler?.receivedError(result.code(), result.desc())
                }
            }, { error ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            })
        disposable?.add(subscription)
    }

    /**
     * Loads nothing by itself; data arrives only through the get methods above.
     */
    override fun start() {}

}
