package com.telnodex.android.module.invoice_details

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper

import e.a.o.a_2
import e.a.p.d_2

import g.d0

import java.lang.ref.WeakReference

import retrofit2.q

class InvoiceDetailsPresenter(val view: InvoiceDetailsContract.View) : InvoiceDetailsContract.Presenter {
    override val viewLayer: WeakReference<InvoiceDetailsContract.View> = WeakReference(view)
    override val modelLayer = InvoiceDetailsModel()

    private var disposable: a_2? = null
    /**
     * Captured once at construction and set to null in destroy, so callbacks after destroy reach
     * no view through the ?. calls.
     */
    private var viewHandler: InvoiceDetailsContract.View? = viewLayer.get()

    /**
     * The view references are dropped first, so a response landing during teardown finds no
     * handler.
     */
    override fun destroy() {
        viewLayer.clear()
        viewHandler = null

        disposable?.apply {
            a()
            b()
        }

        modelLayer.destroy()
    }

    override fun start() {}

    override fun getInvoiceOwner(id: Int) {
        // The token is read from settings at request time, not cached.
        val subscription = modelLayer.getInvoiceOwner(settingsHelper.token, id).a(
            d_2<q<d0>> { t: q<d0> ->
                if (!t.e())
                    // Unsuccessful responses are passed on with their status code and desc text,
                    // and the body is not parsed.
                    viewHandler?.receivedError(t.b(), desc(t))
                else {
                    // A missing body becomes the text "null" before conversion, because toString
                    // on a null receiver yields "null".
                    val invoiceOwner: InvoiceOwner =
                        jsonConverter.a(t.a()?.e().toString(), InvoiceOwner::class.java)
                    viewHandler?.receivedInvoiceOwner(invoiceOwner)
                }
            },
            d_2<Throwable> { e: Throwable ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, e.message)
            }
        )
        disposable?.c(subscription)
    }

    override fun getInvoiceUser(id: Int) {
        val subscription = modelLayer.getInvoiceUser(settingsHelper.token, id).a(
            d_2<q<d0>> { t: q<d0> ->
                if (!t.e())
                    viewHandler?.receivedError(t.b(), desc(t))
                else {
                    val invoiceUser: InvoiceUser =
                        jsonConverter.a(t.a()?.e().toString(), InvoiceUser::class.java)
                    viewHandler?.receivedInvoiceUser(invoiceUser)
                }
            },
            d_2<Throwable> { e: Throwable ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, e.message)
            }
        )
        disposable?.c(subscription)
    }
}
