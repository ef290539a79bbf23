/*
 * Declares the booking module's model-view-presenter contract and the Retrofit endpoints behind
 * it. The presenter takes a page offset or a Booking, the model turns these into calls carrying a
 * token and id, and every endpoint sends the token in an access_token header. Per-booking actions
 * send the id in a booking_id header, not in the path or body. The view receives results as pages,
 * a list of booking lists.
 */
package com.telnodex.android.module.booking

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface BookingContract
{
    /**
     * The model layer of the booking module. Models give data to be
     * presented by the presenter, requested from the remote server.
     */
    interface Model
    {
        // offset and limit are forwarded unchanged as the offset and limit query parameters of
        // bookings/list.
        fun getBookingList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>
        // There is no endpoint with this name; BookingModel sends it to issueInvoice.
        fun confirmationReservation(token: String, id: Int): Observable<Response<ResponseBody>>
        fun cancelReservationRequest(token: String, id: Int): Observable<Response<ResponseBody>>

        fun deleteInvoice(token: String, id: Int): Observable<Response<ResponseBody>>
        fun cancelReservation(token: String, id: Int): Observable<Response<ResponseBody>>

        // BookingModel implements this as a no-op.
        fun destroy()
    }

    /**
     * Retrofit endpoints used by the booking model.
     */
    interface Network
    {
        @GET("bookings/list")
        fun getBookingList(
                @Header("access_token") token: String,
                @Query("offset") offset: Int,
                @Query("limit") limit: Int): Observable<Response<ResponseBody>>

        @DELETE("bookings/delete")
        fun cancelReservationRequest( @Header("access_token") token: String, @Header("booking_id") id: Int ): Observable<Response<ResponseBody>>

        @POST("bookings/issueInvoice")
        fun issueInvoice( @Header("access_token") token: String, @Header("booking_id") id: Int, @Header("Content-Type") contentType: String="application/json" ): Observable<Response<ResponseBody>>
        @DELETE("/bookings/deleteInvoice")
        fun deleteInvoice( @Header("access_token") token: String, @Header("booking_id") id: Int ): Observable<Response<ResponseBody>>
        @PATCH("bookings/cancel")
        fun cancelReservation( @Header("access_token") token: String, @Header("booking_id") id: Int ): Observable<Response<ResponseBody>>

    }

    /**
     * The presenter layer of the booking module.
     */
    interface Presenter
    : BasePresenter<View, Model>
    {
        // Takes only the offset, so the presenter itself must supply the token and limit that the
        // model call needs.
        fun getBookingList(offset: Int)
        /* confirm reservation */
        fun confirmationReservation(booking: Booking)
        fun cancelReservationRequest(booking: Booking)

        fun deleteInvoice(booking: Booking)
        fun cancelReservation(booking:Booking)
        fun start()
    }

    /**
     * The view of the booking module.
     *
     * The view implements callback events to receive data responses from the presenter.
     */
    interface View
    : BaseView<Presenter>
    {
        // message defaults to null, so a bare code is a complete error report.
        fun receivedError(code: Int, message: String? = null)
        fun receivedBookingList(pages: List<List<Booking>>)
        fun receivedBookingListMore(pages: List<List<Booking>>)
        fun confirmationReservation(pages: List<List<Booking>>)
        fun canceledReservationRequest(pages: List<List<Booking>>)
        fun deletedInvoice(pages: List<List<Booking>>)
        fun canceledReservation(pages: List<List<Booking>>)

    }
}
