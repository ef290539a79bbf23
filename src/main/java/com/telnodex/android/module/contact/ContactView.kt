/*
 * Shows the contact screen: it inflates a layout, sets a fixed version label and wires three
 * buttons to support actions. Two buttons call sendEmail with an address read from settingsHelper,
 * and the third passes a phone number to tellPhone on the host activity. The wiring happens in
 * onViewCreated, once the view exists, because requireView throws before that.
 */
package com.telnodex.android.module.contact

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.telnodex.android.R
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.tellPhone

class ContactView : Fragment() {
    /**
     * Starts an email app only if one resolves the SENDTO intent; if none does, the tap does
     * nothing. The fragment must be attached, because the !! throws when activity is null.
     */
    private fun sendEmail(to: Array<String>, subject: String = "") {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, to)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        intent.resolveActivity(activity?.packageManager!!)?.let {
            startActivity(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.contact_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show version
        requireView().findViewById<AppCompatTextView>(R.id.txt_con_version).apply {
            text = "2.0.10"
        }

        // Support e-mail
        requireView().findViewById<AppCompatButton>(R.id.txt_con_email).setOnClickListener {
            sendEmail(arrayOf(settingsHelper.supportEmail))
        }

        // Report feedback
        requireView().findViewById<AppCompatButton>(R.id.txt_con_report).setOnClickListener {
            sendEmail(arrayOf(settingsHelper.supportReportEmail))
        }

        // Support number
        requireView().findViewById<AppCompatButton>(R.id.txt_con_number).setOnClickListener {
            activity?.tellPhone(settingsHelper.supportTelephone)
        }
    }
}
