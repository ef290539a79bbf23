/*
 * Defines the invoice list screen's layers: the view receives pages or errors, the presenter
 * fetches by offset, the model returns the raw HTTP response, and the Retrofit interface describes
 * the request. Bodies stay an unparsed ResponseBody, so the presenter does the JSON conversion.
 */
package com.telnodex.android.module.invoice

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface InvoiceContract
{
    interface View : BaseView<InvoiceContract.Presenter>
    {
        /**
         * Called both for HTTP responses that are not successful and for requests that fail
         * outright, so message may be null.
         */
        fun receivedError(code: Int, message: String? = null)
        fun receivedInvoiceList(invoiceList: List<Invoice>)
        fun receivedInvoiceListMore(invoiceList: List<Invoice>)
    }

    interface Presenter : BasePresenter<View, Model>
    {
        fun start()
        fun getInvoiceList(offset: Int)
    }

    interface Model
    {
        fun destroy()
        fun getInvoiceList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>
    }

    interface Network
    {
        @GET("invoices/getOwnerInvoices")
        fun getInvoiceList(
            @Header("access_token") token: String,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
        ): Observable<Response<ResponseBody>>
    }

}
