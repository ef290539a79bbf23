/*
 * Shows one invoice in a dialog. onViewCreated reads the invoice type and id from the fragment
 * arguments, checks connectivity, and asks the presenter for the user or owner invoice. The
 * presenter calls back with receivedInvoiceUser or receivedInvoiceOwner. Each of these switches
 * the ViewFlipper to its own page, fills the text views and wires a button that opens the invoice
 * PDF in another app. An error closes the dialog and shows a message, and the presenter is
 * destroyed with the fragment in onDestroy.
 */
package com.telnodex.android.module.invoice_details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.button.MaterialButton
import com.telnodex.android.R
import com.telnodex.android.common.extention.getReservationStatus
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage

import java.util.Locale

class InvoiceDetailsView : AppCompatDialogFragment(), InvoiceDetailsContract.View {
    /**
     * Created together with the fragment, before any view exists; its callbacks use requireView,
     * which throws unless they arrive between onCreateView and onDestroyView.
     */
    override val presenter = InvoiceDetailsPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.app_theme_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.invoice_details_view, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Destroying the presenter first cancels pending requests and drops its view reference, so
        // no callback reaches this fragment after teardown.
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments default to type "user" and id 0, and any type other than "user", such
        // as "owner", loads the owner invoice.
        val type = arguments?.getString("type") ?: "user"
        val id = arguments?.getInt("id") ?: 0

        // Without a connection the dialog stays open and no request is made, so the flipper keeps
        // whatever child the layout shows first.
        if (!activity!!.isInternet())
            return

        if (type == "user")
            presenter.getInvoiceUser(id)
        else
            presenter.getInvoiceOwner(id)
    }

    override fun receivedError(code: Int, message: String?) {
        // The context is read after dismissing; if the fragment is already detached it is null and
        // no message is shown.
        dismiss()
        context?.showMessage(code, message)
    }

    override fun receivedInvoiceUser(invoiceUser: InvoiceUser) {
        requireView().findViewById<ViewFlipper>(R.id.flp_ind)
                .apply {
                    // Child 1 holds the user invoice and child 2 the owner invoice; child 0 stays
                    // on screen until a result arrives.
                    displayedChild = 1
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_city)
                .apply {
                    text = invoiceUser.city
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_host)
                .apply {
                    text = invoiceUser.host
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_user_night)
                .apply {
                    text = invoiceUser.nights
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_price)
                .apply {
                    text = invoiceUser.price
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_payment_date)
                .apply {
                    text = invoiceUser.issue_date
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_traking)
                .apply {
                    text = invoiceUser.reference_id
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_status)
                .apply {
                    // The status value is turned into display text by getReservationStatus, which
                    // needs the fragment's context to be non-null at this point.
                    text = invoiceUser.status.getReservationStatus(this@InvoiceDetailsView.context!!)
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_user_date_of_stay)
                .apply {
                    // Fills the str_from_to_date template with the first and last dates of the
                    // stay.
                    text = String.format(
                            getString(R.string.str_from_to_date),
                            invoiceUser.from_date,
                            invoiceUser.to_date,
                            Locale.US)
                }

        requireView().findViewById<MaterialButton>(R.id.btn_ind_user_get_invoice)
                .apply {
                    setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The link is the configured API base with the invoice's pdf path appended
                        // as-is, with no separator added between them.
                        intent.data = Uri.parse(settingsHelper.api + invoiceUser.pdf)
                        // The viewer starts only if an installed app can handle the link; with no
                        // activity attached, this throws instead of skipping.
                        if (intent.resolveActivity(activity?.packageManager ?: throw NullPointerException()) != null)
                            activity?.startActivity(intent)
                    }
                }
    }

    override fun receivedInvoiceOwner(invoiceOwner: InvoiceOwner) {
        requireView().findViewById<ViewFlipper>(R.id.flp_ind)
                .apply {
                    displayedChild = 2
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_title)
                .apply {
                    text = invoiceOwner.resorts_name
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_full_name)
                .apply {
                    text = invoiceOwner.buyer_name
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_number)
                .apply {
                    text = invoiceOwner.buyer_mobile
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_owner_night)
                .apply {
                    text = invoiceOwner.nights
                }

        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_owner_night)
                .apply {
                    text = invoiceOwner.nights
                }

        // Uses the same date template as the user page, filled with the owner invoice's dates.
        requireView().findViewById<AppCompatTextView>(R.id.txt_ind_owner_date_of_stay)
                .apply {
                    text = String.format(
                            getString(R.string.str_from_to_date),
                            invoiceOwner.from_date,
                            invoiceOwner.to_date,
                            Locale.US)
                }

        requireView().findViewById<MaterialButton>(R.id.btn_ind_owner_get_invoice)
                .apply {
                    setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(settingsHelper.api + invoiceOwner.pdf)
                        if (intent.resolveActivity(activity?.packageManager ?: throw NullPointerException()) != null)
                            activity?.startActivity(intent)
                    }
                }
    }
}
