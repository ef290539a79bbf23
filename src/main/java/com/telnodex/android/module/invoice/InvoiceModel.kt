package com.telnodex.android.module.invoice

import c.a.a.a.c.applySchedulers
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class InvoiceModel : InvoiceContract.Model
{
    // The service interface is built once per model from the shared Retrofit instance.
    private val retrofit = AppHome.component.provideRetrofit().create(InvoiceContract.Network::class.java)

    override fun getInvoiceList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>> =
        retrofit.getInvoiceList(token, offset, limit).applySchedulers()

    // Holds no resources; subscriptions live in the presenter.
    override fun destroy()
    {
    }
}
