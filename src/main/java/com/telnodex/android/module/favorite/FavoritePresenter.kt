/*
 * Fetches favorites page by page and keeps them in one accumulated list. Removals are sent to the
 * server and then applied to that list, and every callback goes through viewHandler, which destroy
 * sets to null along with disposing all pending subscriptions.
 */
package com.telnodex.android.module.favorite

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.Home
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class FavoritePresenter(val view: FavoriteContract.View)
    : FavoriteContract.Presenter {

    private var disposable: CompositeDisposable? = CompositeDisposable()

    override val viewLayer: WeakReference<FavoriteContract.View> = WeakReference(view)
    override val modelLayer = FavoriteModel()
    private var viewHandler: FavoriteContract.View? = viewLayer.get()

    private val homeList: MutableList<Home> = mutableListOf()

    override fun destroy() {

        viewLayer.clear()
        viewHandler = null

        disposable?.dispose()
        disposable?.clear()

        modelLayer.destroy()
    }

    override fun getList(offset: Int) {

        if (offset == 0)
            homeList.clear()

        val subscription = modelLayer.getList(settingsHelper.token, offset, settingsHelper.limit)
                .subscribe(
                        {

                            if (it.isSuccessful.not()) {

                                viewHandler?.receivedError(it.code(), it.desc())
                                return@subscribe
                            }

                            val homes: Array<Home> = jsonConverter.fromJson(it.body()?.string(), Array<Home>::class.java)

                            homeList.addAll(homes.toMutableList())

                            // The test uses the accumulated size, not the page size. With limit
                            // 20, a first page of 20 gives 20 and calls receivedList. A second
                            // page of 15 gives 35 and calls receivedListMore. Both callbacks get
                            // the whole list.
                            if (homeList.size <= settingsHelper.limit)
                                viewHandler?.receivedList(homeList)
                            else
                                viewHandler?.receivedListMore(homeList)

                        }, {

                    // Any stream error, including a parse failure thrown in the success handler
                    // above, is reported with the GatewayTimeout code and the throwable's message.
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                }
                )

        disposable?.add(subscription)
    }

    override fun removeBookmark(home: Home) {

        val subscription = modelLayer.removeBookmark(settingsHelper.token, home.id)
                .subscribe(
                        {

                            if (it.isSuccessful.not()) {

                                viewHandler?.receivedError(it.code(), it.desc())
                                return@subscribe
                            }

                            // The local list changes only after the server accepts the removal, so
                            // a failed request leaves the shown list unchanged.
                            homeList.remove(home)

                            viewHandler?.removedBookmark(homeList)
                        }, {

                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                }
                )

        disposable?.add(subscription)
    }

    override fun start() {

        getList(0)
    }
}
