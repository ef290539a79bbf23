package com.telnodex.android.module.invoice_details

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView

import io.reactivex.Observable as d_2

import okhttp3.ResponseBody as d0

import retrofit2.Response as q
import retrofit2.http.GET as f_2
import retrofit2.http.Header as i_2
import retrofit2.http.Query as s

/**
 * The View receives parsed invoices or an error code; the Presenter fetches by id; the Model and
 * Network supply the raw calls.
 */
interface InvoiceDetailsContract {
    interface View : BaseView<Presenter> {
        fun receivedInvoiceUser(invoiceUser: InvoiceUser)
        fun receivedInvoiceOwner(invoiceOwner: InvoiceOwner)
        /**
         * message defaults to null, so a caller may pass only the code.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun getInvoiceUser(id: Int)
        fun getInvoiceOwner(id: Int)
        fun start()
    }

    interface Model {
        fun getInvoiceUser(token: String, id: Int): d_2<q<d0>>
        fun getInvoiceOwner(token: String, id: Int): d_2<q<d0>>
        fun destroy()
    }

    interface Network {
        /**
         * The user invoice is looked up under the name booking_id.
         */
        @f_2("invoices/getUserInvoice")
        fun getInvoiceUser(
            @i_2("access_token") accessToken: String,
            @s("booking_id") bookingId: Int
        ): d_2<q<d0>>

        /**
         * The owner invoice sends the same Int under the name invoice_id, so the id passed in
         * means a different record per type.
         */
        @f_2("invoices/getOwnerInvoice")
        fun getInvoiceOwner(
            @i_2("access_token") accessToken: String,
            @s("invoice_id") bookingId: Int
        ): d_2<q<d0>>
    }
}
