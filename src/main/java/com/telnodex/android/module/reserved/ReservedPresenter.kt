/*
 * Drives the reservations screen by sending requests through ReservedModel and pushing results
 * back to the view. Pages from getReservedList accumulate in reservedList. After a list load or a
 * successful cancel, that list is regrouped by toPage before it reaches the view. Every
 * subscription goes into one CompositeDisposable, which destroy releases along with the view
 * reference.
 */
package com.telnodex.android.module.reserved

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class ReservedPresenter(val view: ReservedContract.View) : ReservedContract.Presenter {

    /**
     * Clears both view references first, so callbacks that still arrive find viewHandler null and
     * skip the view, then disposes pending requests.
     */
    override fun destroy() {
        viewLayer.clear()
        viewHandler = null

        disposable?.apply {

            dispose()
            clear()
        }

        modelLayer.destroy()
    }


    override val viewLayer: WeakReference<ReservedContract.View> = WeakReference(view)


    override val modelLayer: ReservedModel = ReservedModel()


    private var disposable: CompositeDisposable? = CompositeDisposable()


    /**
     * Strong reference taken once at construction; every callback goes through it with ?. so it
     * does nothing after destroy.
     */
    private var viewHandler: ReservedContract.View? = viewLayer.get()


    /**
     * All pages loaded so far, and the only source that toPage groups.
     */
    private val reservedList: MutableList<Reserved> = mutableListOf()



    override
    fun start(){

        getReservedList(0)

    }

    override
    fun getReservedList(offset: Int) {

        // A refresh from offset 0 drops old rows so the first page is not added twice.
        if (offset == 0)
            reservedList.clear()


        val subscription = modelLayer
                .getReservedList(settingsHelper.token, offset, settingsHelper.limit)
                .subscribe({
                    if (!it.isSuccessful) {
                        viewHandler?.receivedError(it.code(), it.desc())
                        return@subscribe
                    }

                    // The body is read as a JSON array of Reserved and appended in server order
                    // before the whole list is regrouped.
                    reservedList.addAll(jsonConverter.fromJson(it.body()?.string().toString(), Array<Reserved>::class.java).toList())
                    viewHandler?.receivedReservedList(toPage(reservedList))
                }, {
                    // Transport failures have no HTTP code, so they are reported with the
                    // gateway-timeout code and the exception message.
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })

        disposable?.add(subscription)
    }


    override
    fun cancelReserve(id: Int) {

        val subscription: Disposable = modelLayer
                .cancelReserve(settingsHelper.token, id)
                .subscribe({
                    if (!it.isSuccessful) {
                        viewHandler?.receivedError(it.code(), it.desc())
                        return@subscribe
                    }
                    // The cancelled row is found by id and marked 6 in place, which moves it into
                    // the third group without reloading.
                    val reserved = reservedList.firstOrNull { it.id == id }
                    val index = reservedList.indexOf(reserved)
                    reservedList[index].status = 6

                    viewHandler?.canceledDone(toPage(reservedList))

                }, {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })

        disposable?.add(subscription)
    }

    override
    fun addReview(id: Int, text: String, accuracy: Int, communication: Int, cleanliness: Int, location: Int, check_in: Int, value: Int) {

        val subscription = modelLayer
                .insertReview(settingsHelper.token, id,  text, accuracy, communication, cleanliness, location, check_in, value)
                .subscribe({
                    // Any HTTP response, successful or not, is passed to the view by its code
                    // alone.
                    viewHandler?.reviewPostHandler(it.code())

                }, {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })

        disposable?.add(subscription)
    }

    /**
     * Groups by status, for example statuses 1, 0, 6, 3 give [1, 3], [0] and [6], keeping the
     * input order inside each group.
     */
    private fun toPage(reservedList: List<Reserved>): List<List<Reserved>>{

        val list = mutableListOf<List<Reserved>>()

        list.add(reservedList.filter { it.status!= 6 && it.status != 0})
        list.add(reservedList.filter { it.status == 0})
        list.add(reservedList.filter { it.status == 6})

        return list

    }
}
