/*
 * Drives the host homes screen: each public method starts one model request, subscribes to it and
 * reports the outcome to the view. The presenter keeps homeList as a cache of the loaded homes,
 * which grows page by page and is edited in place after a delete, a status change or a feature
 * change, so the view always gets the full list. All subscriptions go into one CompositeDisposable
 * that destroy disposes. A non-successful response reaches receivedError with its HTTP code, and a
 * thrown error reaches it with the GatewayTimeout code and the error message.
 */
package com.telnodex.android.module.host_houses

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.AEStepTow
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class HHousesPresenter(
    val view: HHousesContract.View
) : HHousesContract.Presenter {

    private var disposable: CompositeDisposable? = CompositeDisposable()
    override val viewLayer: WeakReference<HHousesContract.View> = WeakReference(view)
    override val modelLayer: HHousesModel = HHousesModel()
    private var homeList: MutableList<UserHome> = mutableListOf()
    /**
     * Captured once at construction; destroy sets it to null, so callbacks that arrive later call
     * nothing.
     */
    private var viewHandler: HHousesContract.View? = viewLayer.get()

    /**
     * Disposing cancels requests that are still running, so their callbacks do not fire after the
     * screen is gone.
     */
    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.dispose()
        disposable?.clear()
        modelLayer.destroy()
    }

    override fun start() {
        getUserHostHouses(0)
    }

    override fun getUserHostHouses(offset: Int) {
        // A reload from offset 0 must clear the cache first, or the same homes would be appended
        // twice.
        if (offset == 0)
            homeList.clear()
        disposable?.add(
            modelLayer.selectUserHostHouses(settingsHelper.token, offset, settingsHelper.limit)
                .subscribe({
                    if (it.isSuccessful) {
                        // The body is read as text and parsed as a JSON array of UserHome, then
                        // appended to the cache.
                        jsonConverter
                            .fromJson(it.body()?.string().toString(), Array<UserHome>::class.java)
                            .toList()
                            .let {
                                homeList.addAll(it)
                                // For example, with a limit of 10, a first page of 10 gives size
                                // 10, which goes to receivedHostHouses; a second page of 10 gives
                                // size 20, which goes to receivedHostHousesMore.
                                if (homeList.size <= settingsHelper.limit)
                                    viewHandler?.receivedHostHouses(homeList)
                                else
                                    viewHandler?.receivedHostHousesMore(homeList)
                            }

                    } else
                        viewHandler?.receivedError(
                            it.code(),
                            it.desc()
                        )
                }, {
                    // Any thrown error, such as a failed connection, is reported with the
                    // GatewayTimeout code instead of an HTTP status.
                    viewHandler?.receivedError(
                        StatusCode.GatewayTimeout.code,
                        message = it.message
                    )
                })
        )
    }

    override fun removeUserHome(homeId: Int) {
        disposable?.add(
            modelLayer.deleteUserHome(settingsHelper.token, homeId)
                .subscribe({
                    if (it.isSuccessful) {
                        // Only the first cached home with this id is removed, and then the view
                        // gets the shortened list.
                        val home = homeList.firstOrNull { it.id == homeId }
                        homeList.remove(home)
                        viewHandler?.receivedDeleted(homeList)
                    } else
                        viewHandler?.receivedError(
                            it.code(),
                            it.desc()
                        )

                }, {
                    viewHandler?.receivedError(
                        StatusCode.GatewayTimeout.code,
                        message = it.message
                    )
                })
        )
    }

    override fun editUserHome(homeId: Int, disabled: Boolean) {
        disposable?.add(
            modelLayer.updateUserHome(settingsHelper.token, homeId, disabled)
                .subscribe({
                    if (it.isSuccessful) {
                        val home = homeList.firstOrNull { it.id == homeId }
                        // A disabled home gets status 0 and an enabled one gets status 1; if the
                        // id is not cached, nothing changes, but the view is still notified.
                        if (disabled)
                            home?.status = 0
                        else
                            home?.status = 1
                        viewHandler?.receivedUpdated(homeList)
                    } else
                        viewHandler?.receivedError(
                            it.code(),
                            it.desc()
                        )
                }, {
                    viewHandler?.receivedError(
                        StatusCode.GatewayTimeout.code,
                        message = it.message
                    )
                })
        )
    }

    override fun getQuickPrice(homeId: Int) {
        disposable?.add(
            modelLayer.getQuickPrice(settingsHelper.token, homeId)
                .subscribe({
                    if (it.isSuccessful) {
                        // Parses the body as a single AEStepTow object, not as a list.
                        val response = jsonConverter.fromJson(it.body()?.string(), AEStepTow::class.java)
                        viewHandler?.receivedQuickPrice(response)
                    } else
                        viewHandler?.receivedError(
                            it.code(),
                            it.desc()
                        )
                }, {
                    viewHandler?.receivedError(
                        StatusCode.GatewayTimeout.code,
                        message = it.message
                    )
                })
        )
    }

    override fun quickEdit(homeId: Int, stepTow: AEStepTow) {
        disposable?.add(
            modelLayer.quickEdit(settingsHelper.token, homeId, stepTow)
                .subscribe({
                    if (it.isSuccessful)
                        // The cached homes keep their old values because this call does not update
                        // the list.
                        viewHandler?.quickEdited()
                    else
                        viewHandler?.receivedError(
                            it.code(),
                            it.desc()
                        )

                }, {
                    viewHandler?.receivedError(
                        StatusCode.GatewayTimeout.code,
                        message = it.message
                    )
                })
        )
    }

    override fun setHomeFeatured(homeId: Int) {
        disposable?.add(
            modelLayer.setHomeFeatured(settingsHelper.token, homeId)
                .subscribe({
                    if (it.isSuccessful) {
                        // Sets featured on the first cached home with this id; the featured flags
                        // of the other homes are left as they were.
                        homeList[homeList.indexOf(homeList.firstOrNull { it.id == homeId })].featured =
                            true
                        viewHandler?.homeFeatured(homeList)
                    } else
                        viewHandler?.receivedError(
                            it.code(),
                            it.desc()
                        )

                }, {
                    viewHandler?.receivedError(
                        StatusCode.GatewayTimeout.code,
                        message = it.message
                    )
                })
        )
    }
}
