/*
 * Shows the owner's invoices as a paged list with a load-more footer, and opens InvoiceDetailsView
 * when a row is tapped. If the device is online at view creation, the presenter loads offset 0.
 * The first page shows ViewFlipper child 2 with the list, or child 1 when it is empty, and each
 * later page replaces the adapter's whole list. The footer passes the current row count as the
 * next offset.
 */
package com.telnodex.android.module.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.telnodex.android.R
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.module.invoice_details.InvoiceDetailsView
import kotlinx.android.synthetic.main.invoice_item.view.*
import kotlinx.android.synthetic.main.lay_load_more.view.*

class InvoiceView : Fragment(), InvoiceContract.View
{
    // Created with the fragment and destroyed in onDestroy, so one presenter and its accumulated
    // list serve the fragment's whole life.
    override val presenter = InvoicePresenter(this)

    private lateinit var invoiceAdapter: InvoiceAdapter
    // Callbacks the adapter raises for footer and row clicks; the adapter never calls showMenu.
    interface InvoiceListener
    {
        fun loadMore(offset: Int)
        fun showDetails(invoice: Invoice)
        fun showMenu(invoice: Invoice)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class InvoiceAdapter(val listener: InvoiceListener) : RecyclerView.Adapter<ViewHolder>()
    {
        var invoiceList: List<Invoice> = mutableListOf()
        /**
         * Set to true once a page leaves the total short of a full multiple of the limit; it hides
         * the footer and is never reset.
         */
        var endList = false

        init
        {
            setHasStableIds(true)
        }

        fun configList(invoices: List<Invoice>)
        {
            this.invoiceList = invoices
        }

        /**
         * One extra position holds the load-more footer until endList is set; with 5 invoices the
         * count is 6.
         */
        override fun getItemCount(): Int = if (endList) invoiceList.size else invoiceList.size + 1

        /**
         * The footer uses NO_ID, never an invoice's id; invoice rows use the invoice id, as stable ids
         * require.
         */
        override fun getItemId(position: Int): Long = when (position != invoiceList.size)
        {
            true  -> invoiceList[position].id.toLong()
            false -> RecyclerView.NO_ID
        }

        /**
         * Type 1 is an invoice row, and type 2 is the footer at position invoiceList.size.
         */
        override fun getItemViewType(position: Int): Int = when (position < invoiceList.size)
        {
            true  -> 1
            false -> 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        {
            return when (viewType)
            {
                1    -> LayoutInflater.from(parent.context).inflate(R.layout.invoice_item, parent, false).let {
                    ViewHolder(it)
                }

                2    -> LayoutInflater.from(parent.context).inflate(R.layout.lay_load_more, parent, false).let {
                    ViewHolder(it)
                }

                else -> LayoutInflater.from(parent.context).inflate(R.layout.invoice_item, parent, false).let {
                    ViewHolder(it)
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int)
        {
            holder.itemView.apply {
                when (getItemViewType(position))
                {
                    2    ->
                    {
                        imgMore.visibility = View.VISIBLE
                        prgMore.visibility = View.GONE
                        imgMore.setOnClickListener {
                            // The current row count is the next offset: with 10 rows shown, the
                            // request asks for invoices from offset 10.
                            listener.loadMore(invoiceList.size)
                            // The arrow is swapped for the spinner until a rebind restores it in
                            // onBindViewHolder.
                            imgMore.visibility = View.GONE
                            prgMore.visibility = View.VISIBLE
                        }
                    }

                    else ->
                    {
                        val invoice = invoiceList[position]
                        txt_inv_subject.text = invoice.subject
                        txt_inv_date.text = invoice.date
                        txt_inv_billing.text = invoice.biling_type
                        txt_inv_price.text = invoice.price
                        txt_inv_status.text = invoice.status.toString()
                        txt_inv_type.text = invoice.invoice_type

                        setOnClickListener {
                            listener.showDetails(invoice)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.invoice_view, container, false)
    }

    override fun onDestroy()
    {
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        invoiceAdapter = InvoiceAdapter(object : InvoiceListener
        {
            override fun loadMore(offset: Int)
            {
                // A null activity throws rather than counting as offline.
                if (activity?.isInternet() ?: throw NullPointerException())
                {
                    presenter.getInvoiceList(offset)
                }
                // Nothing is sent, so the footer is bound again to trade its spinner for the arrow.
                else invoiceAdapter.notifyDataSetChanged()
            }

            override fun showDetails(invoice: Invoice)
            {
                InvoiceDetailsView().apply {
                    arguments = Bundle().apply {
                        // The details screen gets its view id as an enum ordinal, the invoice id,
                        // and the owner type.
                        putInt("viewID", ViewID.INVOICE_DETAILS.ordinal)
                        putInt("id", invoice.id)
                        putString("type", "owner")
                    }
                }.show(fragmentManager ?: throw NullPointerException(), InvoiceDetailsView::class.java.simpleName)
            }

            override fun showMenu(invoice: Invoice)
            {
            }
        })

        // When offline at creation, no request is sent and the flipper stays on its initial child.
        when (activity?.isInternet() ?: throw NullPointerException())
        {
            true  ->
            {
                presenter.start()
            }
            false ->
            {
                return
            }
        }
    }

    override fun receivedError(code: Int, message: String?)
    {
        view!!.findViewById<RecyclerView>(R.id.rcy_inv).let {
            // A footer left spinning by a failed load-more is bound again with its arrow.
            invoiceAdapter.notifyDataSetChanged()
            // With no rows laid out, as when the first load fails, ViewFlipper child 1 replaces
            // the list.
            if (it.childCount == 0) view!!.findViewById<ViewFlipper>(R.id.flp_inv).displayedChild = 1
        }

        context?.showMessage(code, message)
    }

    override fun receivedInvoiceList(invoiceList: List<Invoice>)
    {
        // The first page arrives here, so an empty result shows ViewFlipper child 1.
        if (invoiceList.isEmpty())
        {
            view!!.findViewById<ViewFlipper>(R.id.flp_inv).displayedChild = 1
        }
        else
        {
            view!!.findViewById<ViewFlipper>(R.id.flp_inv).displayedChild = 2

            // A short page ends the list: with limit 10, 7 invoices give 7 % 10 = 7, so the footer
            // is dropped, while exactly 10 keep it for a further request.
            if (invoiceList.size % settingsHelper.limit != 0) invoiceAdapter.endList = true
            invoiceAdapter.configList(invoiceList)
            view!!.findViewById<RecyclerView>(R.id.rcy_inv).adapter = invoiceAdapter
        }
    }

    override fun receivedInvoiceListMore(invoiceList: List<Invoice>)
    {
        // The check runs on the accumulated total: with limit 10, 20 invoices keep the footer and
        // 23 remove it.
        if (invoiceList.size % settingsHelper.limit != 0) invoiceAdapter.endList = true
        invoiceAdapter.configList(invoiceList)
        // The whole list is rebound because configList swaps the reference without reporting which
        // rows changed.
        invoiceAdapter.notifyDataSetChanged()
    }
}
