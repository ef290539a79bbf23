package com.telnodex.android.module.invoice_details

import c.a.a.a.c.a_2

import com.telnodex.android.common.core.AppHome

import e.a.d_2

import g.d0

import retrofit2.q

class InvoiceDetailsModel : InvoiceDetailsContract.Model {
    /**
     * The Network service is built once per model instance from the shared component.
     */
    private val retrofit = AppHome.component.provideRetrofit().a(InvoiceDetailsContract.Network::class.java)

    override fun getInvoiceUser(token: String, id: Int): d_2<q<d0>> = a_2.a(retrofit.getInvoiceUser(token, id))
    override fun getInvoiceOwner(token: String, id: Int): d_2<q<d0>> = a_2.a(retrofit.getInvoiceOwner(token, id))

    /**
     * Nothing is held here beyond the service, so there is nothing to release.
     */
    override fun destroy() {}
}
