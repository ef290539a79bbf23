/*
 * Defines the contract for showing one invoice. The view asks the presenter for a user or owner
 * invoice by id. The presenter passes that id and a token to the model, and the model returns the
 * raw HTTP responses from the Network Retrofit interface. Results come back to the view as parsed
 * objects, or as an error code with an optional message.
 */
package com.telnodex.android.module.invoice_details

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface InvoiceDetailsContract {
    interface View : BaseView<Presenter> {
        fun receivedInvoiceUser(invoiceUser: InvoiceUser)
        fun receivedInvoiceOwner(invoiceOwner: InvoiceOwner)
        fun receivedError(code: Int, message: String? = null)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun getInvoiceUser(id: Int)
        fun getInvoiceOwner(id: Int)
        fun start()
    }

    interface Model {
        fun getInvoiceUser(token: String, id: Int): Observable<Response<ResponseBody>>
        fun getInvoiceOwner(token: String, id: Int): Observable<Response<ResponseBody>>
        fun destroy()
    }

    interface Network {
        /**
         * The user invoice is looked up by booking id, while the owner invoice takes an invoice
         * id; both send the token in an access_token header.
         */
        @GET("invoices/getUserInvoice")
        fun getInvoiceUser(
            @Header("access_token") accessToken: String,
            @Query("booking_id") bookingId: Int
        ): Observable<Response<ResponseBody>>

        @GET("invoices/getOwnerInvoice")
        fun getInvoiceOwner(
            @Header("access_token") accessToken: String,
            @Query("invoice_id") invoiceId: Int
        ): Observable<Response<ResponseBody>>
    }
}
