/*
 * Builds the Network service from the app-wide Retrofit instance and passes each request through
 * subscribeIoObserveMain before returning it unchanged to the presenter.
 */
package com.telnodex.android.module.invoice_details

import app.rx.subscribeIoObserveMain

import com.telnodex.android.common.core.AppHome

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class InvoiceDetailsModel : InvoiceDetailsContract.Model {
    private val retrofit = AppHome.component.provideRetrofit().create(InvoiceDetailsContract.Network::class.java)

    override fun getInvoiceUser(token: String, id: Int): Observable<Response<ResponseBody>> = retrofit.getInvoiceUser(token, id).subscribeIoObserveMain()
    override fun getInvoiceOwner(token: String, id: Int): Observable<Response<ResponseBody>> = retrofit.getInvoiceOwner(token, id).subscribeIoObserveMain()

    /**
     * The model keeps no subscriptions of its own, so there is nothing to release here.
     */
    override fun destroy() {}
}
