/*
 * Fetches an invoice through the model, converts the raw response body into an InvoiceUser or
 * InvoiceOwner with the shared JSON converter, and hands the result or an error to the view. Every
 * request's subscription goes into one CompositeDisposable so destroy can cancel pending calls.
 * The view is held weakly and also cached in viewHandler, and destroy nulls that cache so late
 * callbacks reach nothing.
 */
package com.telnodex.android.module.invoice_details

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

import java.lang.ref.WeakReference

import retrofit2.Response

class InvoiceDetailsPresenter(val view: InvoiceDetailsContract.View) : InvoiceDetailsContract.Presenter {
    override val viewLayer: WeakReference<InvoiceDetailsContract.View> = WeakReference(view)
    override val modelLayer = InvoiceDetailsModel()

    private var disposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Read once at construction, this is a strong reference to the view; every callback goes
     * through it with a safe call, so nulling it in destroy silences them.
     */
    private var viewHandler: InvoiceDetailsContract.View? = viewLayer.get()

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null

        // Clearing and then disposing cancels in-flight requests, and a disposed composite
        // disposes any subscription added to it later instead of keeping it.
        disposable?.apply {
            clear()
            dispose()
        }

        modelLayer.destroy()
    }

    override fun start() {}

    override fun getInvoiceOwner(id: Int) {
        // Any failure that reaches the error consumer, whatever its cause, is reported under the
        // GatewayTimeout code with the exception's message.
        val subscription = modelLayer.getInvoiceOwner(settingsHelper.token, id).subscribe(
            Consumer<Response<ResponseBody>> { response: Response<ResponseBody> ->
                if (!response.isSuccessful)
                    // A non-successful status such as 401 is passed on with its code and the
                    // desc() text, and the body is not parsed.
                    viewHandler?.receivedError(response.code(), response.desc())
                else {
                    // The body stream is read whole into a string, which OkHttp allows only once,
                    // and then converted into the target type.
                    val invoiceOwner: InvoiceOwner =
                        jsonConverter.fromJson(response.body()?.string().toString(), InvoiceOwner::class.java)
                    viewHandler?.receivedInvoiceOwner(invoiceOwner)
                }
            },
            Consumer<Throwable> { error: Throwable ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            }
        )
        disposable?.add(subscription)
    }

    /**
     * Mirrors getInvoiceOwner except for the endpoint called and the type the body is converted
     * into.
     */
    override fun getInvoiceUser(id: Int) {
        val subscription = modelLayer.getInvoiceUser(settingsHelper.token, id).subscribe(
            Consumer<Response<ResponseBody>> { response: Response<ResponseBody> ->
                if (!response.isSuccessful)
                    viewHandler?.receivedError(response.code(), response.desc())
                else {
                    val invoiceUser: InvoiceUser =
                        jsonConverter.fromJson(response.body()?.string().toString(), InvoiceUser::class.java)
                    viewHandler?.receivedInvoiceUser(invoiceUser)
                }
            },
            Consumer<Throwable> { error: Throwable ->
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, error.message)
            }
        )
        disposable?.add(subscription)
    }
}
