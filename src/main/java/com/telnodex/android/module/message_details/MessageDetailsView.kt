/*
 * Fragment that shows one message thread with a reply box and switches a ViewFlipper between three
 * children: 0 while a reply is sending, 1 for an empty thread or a failed first load, and 2 for
 * the message list. It reads the thread id from the id argument and asks the presenter to load the
 * thread once the view exists. Results arrive through the contract callbacks, which share one
 * adapter bound to the presenter's list. No load or reply is requested when isInternet returns
 * false.
 */
package com.telnodex.android.module.message_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.telnodex.android.R
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage

class MessageDetailsView : Fragment(), MessageDetailsContract.View {
    private lateinit var messageDetailsAdapter: MessageDetailsAdapter
    /**
     * Stays 0 when the id argument is absent; the same value is passed to both the load and the
     * reply.
     */
    private var messageId = 0
    /**
     * Assigned in the init block at construction, before any lifecycle callback can use it.
     */
    override val presenter: MessageDetailsPresenter

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageId = arguments?.getInt("id") ?: 0
        messageDetailsAdapter = MessageDetailsAdapter()
        // Empty text shakes the field instead of sending; every reply goes out with the fixed
        // title "...".
        requireView().findViewById<FloatingActionButton>(R.id.fab_mde_submit).setOnClickListener {
            val text = requireView().findViewById<AppCompatEditText>(R.id.edt_mde_text).text.toString()
            if (text.isEmpty()) {
                requireView().findViewById<AppCompatEditText>(R.id.edt_mde_text).playShake()
            } else {
                if (!activity!!.isInternet()) {
                    return@setOnClickListener
                }
                // Shows the sending child; receivedError or messageSent switches away from it.
                requireView().findViewById<ViewFlipper>(R.id.flp_mde).displayedChild = 0
                presenter.replyMessage(messageId, "...", text)
            }
        }
        // Checked after the listener is set, so the reply button is wired even when the first load
        // is skipped.
        if (!activity!!.isInternet()) {
            return
        }
        presenter.getMessageList(messageId)
    }

    override fun receivedError(code: Int, message: String?) {
        // childCount counts the rows on screen, so 0 means nothing was ever shown and a failed
        // first load switches to the empty child.
        if (requireView().findViewById<RecyclerView>(R.id.rcy_mde).childCount == 0) {
            requireView().findViewById<ViewFlipper>(R.id.flp_mde).displayedChild = 1
        }
        // A failed reply would otherwise leave the sending child over the thread.
        else requireView().findViewById<ViewFlipper>(R.id.flp_mde).displayedChild = 2
        context?.showMessage(code, message)
    }

    override fun receivedMessageList(messageList: List<MessageDetails>) {
        // An empty thread shows the empty child and leaves the adapter unattached.
        if (messageList.isEmpty()) {
            requireView().findViewById<ViewFlipper>(R.id.flp_mde).displayedChild = 1
            return
        }
        requireView().findViewById<ViewFlipper>(R.id.flp_mde).displayedChild = 2
        // The adapter keeps the presenter's list itself rather than a copy, so replies the
        // presenter appends later appear in it.
        messageDetailsAdapter.configList(messageList)
        requireView().findViewById<RecyclerView>(R.id.rcy_mde).adapter = messageDetailsAdapter
    }

    override fun messageSent(messageList: List<MessageDetails>) {
        requireView().findViewById<ViewFlipper>(R.id.flp_mde).displayedChild = 2
        requireView().findViewById<AppCompatEditText>(R.id.edt_mde_text).text?.clear()
        messageDetailsAdapter.configList(messageList)
        messageDetailsAdapter.notifyDataSetChanged()
        // A thread that was empty has no adapter yet.
        requireView().findViewById<RecyclerView>(R.id.rcy_mde).adapter = messageDetailsAdapter
        // Jumps to the reply just appended at the end of the list; with three messages this
        // scrolls to position 2.
        requireView().findViewById<RecyclerView>(R.id.rcy_mde).scrollToPosition(messageList.size - 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.message_details_view, container, false)
    }

    override fun onDestroy() {
        // Disposes the presenter's subscriptions and drops its view reference, so responses still
        // pending are never delivered to this fragment.
        presenter.destroy()
        super.onDestroy()
    }

    inner class MessageDetailsAdapter internal constructor() : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Replaced wholesale by configList; starts empty, so getItemCount is 0 until the first
         * list arrives.
         */
        private var messageList: List<MessageDetails> = mutableListOf()

        override fun getItemCount(): Int = messageList.size

        /**
         * Uses the message id as the row id; the else branch only applies when position equals
         * size, and then returns the position itself.
         */
        override fun getItemId(position: Int): Long = if (position != messageList.size) {
            messageList[position].id.toLong()
        } else {
            position.toLong()
        }

        init {
            // Stable ids let RecyclerView match rows by message id across notifyDataSetChanged.
            setHasStableIds(true)
        }

        fun configList(messages: List<MessageDetails>) {
            messageList = messages
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.apply {
                val message = messageList[position]
                findViewById<AppCompatTextView>(R.id.txt_mde_text).text = message.text
                // Name and date share one line; for example, name A and date B display as "A - B".
                findViewById<AppCompatTextView>(R.id.txt_mde_date).text = "${message.name} - ${message.date}"
                findViewById<RoundedImageView>(R.id.img_mde_avatar).setImagePicasso(message.avatar)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.message_details_item, parent, false))
    }

    inner class ViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    init {
        presenter = MessageDetailsPresenter(this)
    }
}
