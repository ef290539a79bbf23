/*
 * Loads bookings page by page through BookingModel and applies booking actions such as confirming,
 * cancelling and deleting an invoice, keeping every loaded booking in one shared list. Each action
 * sends the token and booking id. On success it changes that booking's status in place and gives
 * the view the list regrouped into three pages by toPage. A failed response or a stream error goes
 * to receivedError. Subscriptions collect in one CompositeDisposable that destroy releases.
 */
package com.telnodex.android.module.booking

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import app.log.logError

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class BookingPresenter(val view: BookingContract.View) : BookingContract.Presenter {

    override val viewLayer: WeakReference<BookingContract.View> = WeakReference(view)
    override val modelLayer: BookingModel = BookingModel()

    /**
     * Taken from the weak reference once, at construction; destroy sets it to null, so later
     * results reach no view.
     */
    private var viewHandler: BookingContract.View? = viewLayer.get()

    /**
     * Holds every booking loaded since the last reload, in load order; each action handler edits
     * an entry here and re-pages the whole list.
     */
    private val bookingList = arrayListOf<Booking>()
    private var disposable: CompositeDisposable? = CompositeDisposable()

    // Splits bookings into pages: active ones, status 0 and status 6
    private fun toPage(list: List<Booking>): List<List<Booking>> {
        val result = arrayListOf<List<Booking>>()
        // Because the first page excludes both 0 and 6, each booking lands on exactly one page;
        // for example, statuses [2, 0, 6, 4] give [[2, 4], [0], [6]].
        result.add(list.filter { it.status != 6 && it.status != 0 })
        result.add(list.filter { it.status == 0 })
        result.add(list.filter { it.status == 6 })

        return result
    }

    override fun confirmationReservation(booking: Booking) {
        disposable?.add(modelLayer.confirmationReservation(settingsHelper.token, booking.id).subscribe({
            // Headers and message are logged before the success check, so failed responses are
            // logged too.
            it.headers().logError()
            it.message().logError()
            if (!it.isSuccessful) {
                // A non-success response reports its HTTP code and desc() text, and leaves the
                // list unchanged.
                viewHandler?.receivedError(it.code(), it.desc())
                return@subscribe
            }

            // The entry is found with indexOf, which compares by equals, so the booking passed in
            // must match one held in bookingList; status 4 keeps it on the first page.
            bookingList[bookingList.indexOf(booking)].status = 4

            viewHandler?.confirmationReservation(toPage(bookingList))
        }, {
            // Any stream error, not only a timeout, is reported with the GatewayTimeout code and
            // the throwable's message.
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun deleteInvoice(booking: Booking) {
        disposable?.add(modelLayer.deleteInvoice(settingsHelper.token, booking.id).subscribe({
            if (!it.isSuccessful) {
                viewHandler?.receivedError(it.code(), it.desc())
                return@subscribe
            }

            bookingList[bookingList.indexOf(booking)].status = 3

            viewHandler?.deletedInvoice(toPage(bookingList))
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun cancelReservationRequest(booking: Booking) {
        disposable?.add(modelLayer.cancelReservationRequest(settingsHelper.token, booking.id).subscribe({
            if (!it.isSuccessful) {
                viewHandler?.receivedError(it.code(), it.desc())
                return@subscribe
            }

            // Status 6 moves the booking to the third page, the same as cancelReservation does.
            bookingList[bookingList.indexOf(booking)].status = 6

            viewHandler?.canceledReservationRequest(toPage(bookingList))
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun cancelReservation(booking: Booking) {
        disposable?.add(modelLayer.cancelReservation(settingsHelper.token, booking.id).subscribe({
            if (!it.isSuccessful) {
                viewHandler?.receivedError(it.code(), it.desc())
                return@subscribe
            }

            bookingList[bookingList.indexOf(booking)].status = 6

            viewHandler?.canceledReservation(toPage(bookingList))
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * The view references are dropped first, so nothing more reaches the view; once disposed, the
     * CompositeDisposable disposes anything added later right away.
     */
    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.clear()
        disposable?.dispose()
        modelLayer.destroy()
    }

    override fun getBookingList(offset: Int) {
        // Offset 0 means a reload; clearing first makes bookingList.size zero, so the request
        // starts from the beginning.
        if (offset == 0) {
            bookingList.clear()
        }
        // The next page starts after all the bookings held, whichever tab's footer asked for it.
        disposable?.add(modelLayer.getBookingList(settingsHelper.token, bookingList.size, settingsHelper.limit).subscribe({
            if (!it.isSuccessful) {
                viewHandler?.receivedError(it.code(), it.desc())
                return@subscribe
            }

            // The body is parsed as a JSON array of Booking and appended, so the view always
            // receives every loaded booking, paged again.
            val bookings = jsonConverter.fromJson(it.body()?.string(), Array<Booking>::class.java)
            bookingList.addAll(bookings.toList())
            viewHandler?.receivedBookingList(toPage(bookingList))
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun start() {
        getBookingList(0)
    }
}
