/*
 * Fetches invoice pages through the model, keeps every fetched invoice in one accumulated list,
 * and reports results to the view it captured at construction. Each request's subscription joins a
 * CompositeDisposable. Destroy drops the view reference and disposes the subscriptions, so later
 * responses reach no view.
 */
package com.telnodex.android.module.invoice

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class InvoicePresenter(val view: InvoiceContract.View) : InvoiceContract.Presenter
{
    override val viewLayer = WeakReference(view)
    override val modelLayer = InvoiceModel()

    private var disposable: CompositeDisposable? = CompositeDisposable()
    private val invoiceList = mutableListOf<Invoice>()
    // Read once from the weak reference; destroy sets it to null, which turns every callback below
    // into a no-op.
    private var viewHandler: InvoiceContract.View? = viewLayer.get()

    override fun getInvoiceList(offset: Int)
    {
        // The token and page size come from settingsHelper, so only the offset varies between
        // calls.
        val subscription = modelLayer.getInvoiceList(settingsHelper.token, offset, settingsHelper.limit).subscribe(
            {
                if (it.isSuccessful)
                {
                    val list = jsonConverter.fromJson(
                        it.body()?.string().toString(), Array<Invoice>::class.java
                    ).toList()
                    invoiceList.addAll(list)
                    // The first page is shown as is; later pages hand over the whole accumulated list
                    when (offset == 0)
                    {
                        true  -> viewHandler?.receivedInvoiceList(list)
                        false -> viewHandler?.receivedInvoiceListMore(invoiceList)
                    }
                }
                else
                {
                    viewHandler?.receivedError(it.code(), it.desc())
                }
            },
            {
                // Any thrown error, not only a timeout, is reported with the gateway timeout code
                // and the throwable's message.
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
            }
        )
        disposable?.add(subscription)
    }

    override fun start() = getInvoiceList(0)

    override fun destroy()
    {
        viewLayer.clear()
        viewHandler = null
        disposable?.dispose()
        disposable?.clear()
        modelLayer.destroy()
    }
}
