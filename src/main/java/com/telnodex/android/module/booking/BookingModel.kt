package com.telnodex.android.module.booking

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The BookingModel attached to the booking module represents the model layer. Models give data to be
 * presented by the presenter.
 *
 * This model requests its data from the remote server.
 */
class BookingModel
: BookingContract.Model
{
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Private shared retrofit reference object,
	// The provideRetrofit method is used to create an implementation of a BookingContract.Network.
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private val retrofit =
			AppHome.component.provideRetrofit().create(BookingContract.Network::class.java)

	/**
	 * @see BookingContract.Model.getBookingList
	 */
	override fun getBookingList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>
	{
		// Each request is wrapped by subscribeIoObserveMain, so wrap new endpoints the same way to keep all
		// calls handled alike.
		return retrofit.getBookingList(token, offset, limit).subscribeIoObserveMain()
	}
	// Confirmation has no endpoint of its own and relies on issueInvoice's default JSON
	// Content-Type.
	override fun confirmationReservation(token: String, id: Int): Observable<Response<ResponseBody>> {
		//Request for confirming the reservation by issuing its invoice.
		return retrofit.issueInvoice(token, id).subscribeIoObserveMain()
	}
	/**
	 * @see BookingContract.Model.destroy
	 */
	override fun destroy()
	{
	}
	override fun cancelReservationRequest(token: String, id: Int): Observable<Response<ResponseBody>> {
		//Request for canceling the reservation request
		return retrofit.cancelReservationRequest(token,id).subscribeIoObserveMain()
	}

	// This path is root-relative in Network, so any path prefix in the base URL does not apply.
	override fun deleteInvoice(token: String, id: Int): Observable<Response<ResponseBody>> {
		//Request for deleting the invoice

		return retrofit.deleteInvoice(token,id).subscribeIoObserveMain()
	}

	// This hits bookings/cancel, a different endpoint from cancelReservationRequest, so keep the
	// two apart.
	override fun cancelReservation(token: String, id: Int): Observable<Response<ResponseBody>> {

		return retrofit.cancelReservation(token,id).subscribeIoObserveMain()
	}
}
