/*
 * Shows a paged list of messages in a fragment. A tapped row opens its details, and messages the
 * user sent can be removed through a bottom-sheet menu. The presenter fetches pages and removals
 * and reports back through the MessageContract.View callbacks. Those callbacks switch a
 * three-child ViewFlipper and hand lists to the adapter. The adapter adds a load-more footer row
 * until endList is set. onViewCreated must build dialogMenu and messageAdapter before
 * presenter.start, because every callback touches both.
 */
package com.telnodex.android.module.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.telnodex.android.R
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.createSheet
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.module.second.SecondView
import app.ui.startActivityFromFragment

class MessageView : Fragment(), MessageContract.View {

    /**
     * Built when the fragment is constructed, with the fragment passed in as the view the
     * presenter reports to.
     */
    override val presenter = MessagePresenter(this)
    private lateinit var messageAdapter: MessageAdapter
    private lateinit var dialogMenu: BottomSheetDialog

    //region base override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.message_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One sheet is inflated and reused for every message, so its remove button is rebound each
        // time the menu opens.
        val viewSheet = layoutInflater.inflate(R.layout.message_menu, null)
        dialogMenu = viewSheet.createSheet()
        messageAdapter = MessageAdapter(object : MessageListener {
            // The offset is the number of messages the adapter already holds, passed from the
            // footer click.
            override fun loadMore(offset: Int) {
                if (!activity?.isInternet()!!) {
                    // The footer shows its spinner after this returns; the rebind puts it back.
                    messageAdapter.notifyDataSetChanged()
                    return
                }
                presenter.getMessageList(offset)
            }

            override fun showMenu(message: Message) {
                dialogMenu.show()
                // Each opening replaces the previous click listener, so a remove tap acts on the
                // message whose menu was opened last.
                dialogMenu.findViewById<AppCompatTextView>(R.id.txt_mes_remove)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!activity?.isInternet()!!)
                            return
                        // The menu stays on child 1 until messageRemoved or receivedError sets it
                        // back to 0.
                        dialogMenu.findViewById<ViewFlipper>(R.id.flp_mes_menu)!!.displayedChild = 1
                        presenter.removeMessage(message.id)
                    }
                })
            }

            override fun showDetails(message: Message) {
                val bundle = Bundle()
                bundle.putInt("id", message.id)
                // The ordinal is sent, so reordering ViewID changes the number the details screen
                // receives.
                bundle.putInt("viewID", ViewID.MESSAGE_DETAILS.ordinal)
                startActivityFromFragment(SecondView(), bundle)
            }
        })
        // Without a connection the presenter is never started, and the list flipper keeps the
        // child the layout shows first.
        if (!activity?.isInternet()!!)
            return
        presenter.start()
    }

    override fun onDestroy() {
        // The presenter is released before the fragment finishes its own teardown.
        presenter.destroy()
        super.onDestroy()
    }
    //endregion

    //region overrode
    override fun receivedError(errorCode: Int, errorMessage: String?) {
        // An empty RecyclerView means nothing has loaded yet, so the flipper shows child 1, the
        // same child an empty first page gets. Rows already shown stay visible.
        if (requireView().findViewById<RecyclerView>(R.id.rcy_mes).childCount == 0)
            requireView().findViewById<ViewFlipper>(R.id.flp_mes).displayedChild = 1
        dialogMenu.findViewById<ViewFlipper>(R.id.flp_mes_menu)!!.displayedChild = 0
        // A failed page puts the load-more footer back from its spinner, so it can be tried again.
        messageAdapter.notifyDataSetChanged()
        context?.showMessage(errorCode, errorMessage)
    }

    override fun receivedMessageList(messageList: List<Message>) {
        if (messageList.isEmpty()) {
            requireView().findViewById<ViewFlipper>(R.id.flp_mes).displayedChild = 1
            return
        }
        requireView().findViewById<ViewFlipper>(R.id.flp_mes).displayedChild = 2
        // A page count that is not a multiple of the limit marks the end. With a limit of 20, 45
        // messages gives 45 % 20 = 5, so the footer is dropped. 40 gives 0, so the footer stays,
        // and a last page of exactly 20 costs one more request.
        if (messageList.size % settingsHelper.limit != 0)
            messageAdapter.endList = true
        // configList replaces the adapter's list rather than appending to it, so the adapter shows
        // exactly the list passed here.
        messageAdapter.configList(messageList)
        // The adapter is attached only when a non-empty first page arrives.
        requireView().findViewById<RecyclerView>(R.id.rcy_mes).adapter = messageAdapter
    }

    override fun receivedMessageListMore(messageList: List<Message>) {
        // Same end-of-list test as the first page, applied to the list the presenter hands over.
        if (messageList.size % settingsHelper.limit != 0)
            messageAdapter.endList = true
        messageAdapter.configList(messageList)
        messageAdapter.notifyDataSetChanged()
    }

    override fun messageRemoved(messageList: List<Message>) {
        // Resets the menu to child 0 before dismissing, so the next opening starts there.
        dialogMenu.findViewById<ViewFlipper>(R.id.flp_mes_menu)!!.displayedChild = 0
        dialogMenu.dismiss()
        messageAdapter.configList(messageList)
        messageAdapter.notifyDataSetChanged()
        context?.showMessage(message = getString(R.string.str_removed))
    }
    //endregion

    inner class MessageAdapter(val listener: MessageListener) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Swapped out whole by configList. Positions past its size belong to the footer.
         */
        private var messageList: List<Message> = ArrayList()
        /**
         * Shown code only ever sets this to true. Once true, the footer row is no longer counted.
         */
        var endList = false

        init {
            setHasStableIds(true)
        }

        fun configList(messages: List<Message>) {
            messageList = messages
        }

        /**
         * With 20 messages and endList false there are 21 rows, and the footer sits at position
         * 20.
         */
        override fun getItemCount(): Int = if (endList) messageList.size else messageList.size + 1

        /**
         * The footer's id is its position, which equals messageList.size. Message rows use the
         * message id, as stable ids require.
         */
        override fun getItemId(position: Int): Long =
            if (position != messageList.size) messageList[position].id.toLong() else position.toLong()

        /**
         * Type 1 is a message row and type 2 is the load-more footer.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < messageList.size)
                1
            else
                2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder = when (viewType) {
                1 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.message_item, parent, false)
                    ViewHolder(view)
                }
                2 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.lay_load_more, parent, false)
                    ViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.message_item, parent, false)
                    ViewHolder(view)
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val itemView = holder.itemView
            when (getItemViewType(position)) {
                2 -> {
                    // Each bind puts the footer back to the arrow, which is why
                    // notifyDataSetChanged restores it after a refused or failed load.
                    itemView.findViewById<ImageView>(R.id.imgMore).visibility = View.VISIBLE
                    itemView.findViewById<ProgressBar>(R.id.prgMore).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.imgMore).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // The spinner replaces the arrow only after loadMore returns.
                            listener.loadMore(messageList.size)
                            itemView.findViewById<ImageView>(R.id.imgMore).visibility = View.GONE
                            itemView.findViewById<ProgressBar>(R.id.prgMore).visibility = View.VISIBLE
                        }
                    })
                    return
                }
                else -> {
                    val message = messageList[position]
                    itemView.findViewById<AppCompatTextView>(R.id.txt_mes_title).text = message.name
                    itemView.findViewById<AppCompatTextView>(R.id.txt_mes_date).text = message.date
                    // The marker shows only for unread messages. Both branches set it because
                    // recycled views keep their old visibility.
                    if (!message.read)
                        itemView.findViewById<View>(R.id.viw_mes_read).visibility = View.VISIBLE
                    else itemView.findViewById<View>(R.id.viw_mes_read).visibility = View.GONE
                    itemView.findViewById<RoundedImageView>(R.id.img_mes_avatar).setImagePicasso(message.avatar)
                    // Only messages with sender set get the menu button. Others hide it, so a
                    // recycled row does not keep a stale button.
                    if (!message.sender)
                        itemView.findViewById<ImageView>(R.id.img_mes_menu).visibility = View.GONE
                    else {
                        itemView.findViewById<ImageView>(R.id.img_mes_menu).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatImageView>(R.id.img_mes_menu).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                listener.showMenu(message)
                            }
                        })
                    }
                    // The whole row opens details. The listener is replaced on every bind so it
                    // captures the current message.
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            listener.showDetails(message)
                        }
                    })
                }
            }
        }
    }

    /**
     * A plain holder. Binding looks views up by id on itemView each time.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Implemented by the fragment's anonymous object in onViewCreated and called from the
     * adapter's click handlers.
     */
    interface MessageListener {
        fun loadMore(offset: Int)
        fun showMenu(message: Message)
        fun showDetails(message: Message)
    }
}
