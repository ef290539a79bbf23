/*
 * Builds the Retrofit client for the invoice endpoint once per instance and passes each list
 * request through subscribeIoObserveMain before returning it, while destroy has no state to
 * release.
 */
package com.telnodex.android.module.invoice

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class InvoiceModel : InvoiceContract.Model
{
    private val retrofit = AppHome.component.provideRetrofit().create(InvoiceContract.Network::class.java)

    override fun getInvoiceList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>> =
        retrofit.getInvoiceList(token, offset, limit).subscribeIoObserveMain()

    override fun destroy()
    {
    }
}
