/*
 * Shows a resort's comments in a RecyclerView that grows page by page. When the view is created it
 * asks the presenter for offset 0, and it asks for later pages when the footer row is tapped,
 * using the current list size as the offset. The presenter's callbacks decide whether the footer
 * stays: endList is set once a page comes back short or adds nothing, and the adapter then drops
 * the extra row. The first result also flips the ViewFlipper from child 0 to child 1.
 */
package com.telnodex.android.module.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.telnodex.android.R
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.scheme.Comments

//CommentView is a fragment that manages the UI for users to deal with the comment module.
@Suppress("RedundantIf")
class CommentView : Fragment(), CommentContract.View {
    /**
     * The presenter is built along with the fragment and destroyed in onDestroy, which also
     * disposes pending requests.
     */
    override val presenter: CommentPresenter = CommentPresenter(this)
    private lateinit var commentAdapter: CommentAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.comment_view, container, false)
    }


    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an id argument, 0 is sent as the id.
        val id = arguments?.getInt("id") ?: 0
        // The listener sends footer taps to the presenter with the same id, and no request goes
        // out when isInternet reports false.
        commentAdapter = CommentAdapter(object : CommentListener {
            override fun loadMore(offset: Int) {
                if (!activity?.isInternet()!!) return
                presenter.getComments(id, offset)

            }
        })
        // Without internet nothing is requested, the flipper stays on its first child, and the
        // RecyclerView gets no adapter.
        if (!activity?.isInternet()!!) return
        presenter.getComments(id, 0)

    }

    override fun receivedError(errorCode: Int, message: String?) {
        // A failed page rebinds the footer from its spinner, so loading more can be tried again.
        commentAdapter.notifyDataSetChanged()
        context?.showMessage(errorCode, message)
    }

    override fun receivedComments(comments: MutableList<Comments>) {
        requireView().findViewById<ViewFlipper>(R.id.flp_com).apply {
            if (displayedChild == 0) displayedChild = 1
        }
        // With limit 10, a list of 14 leaves remainder 4, so the list is complete and the footer
        // is removed; a list of 20 leaves 0 and keeps it.
        if (comments.size % settingsHelper.limit != 0) {
            commentAdapter.endList = true
        }
        // A page that added nothing ends the list too.
        if (comments.size == commentAdapter.asked) commentAdapter.endList = true
        commentAdapter.configList(comments)
        // The adapter is attached here rather than in onViewCreated, so it appears only with the
        // first page; a later call, such as an empty second page, sets it again.
        requireView().findViewById<RecyclerView>(R.id.rcy_com).adapter = commentAdapter
    }

    override fun receivedCommentsMore(comments: MutableList<Comments>) {
        if (comments.size % settingsHelper.limit != 0) {
            commentAdapter.endList = true
        }
        // A page that added nothing ends the list too.
        if (comments.size == commentAdapter.asked) commentAdapter.endList = true
        commentAdapter.configList(comments)
        // The presenter has already appended to this same list, so a full rebind shows the new
        // rows and drops the footer if endList changed.
        commentAdapter.notifyDataSetChanged()
    }

    interface CommentListener {
        fun loadMore(offset: Int)
    }

    inner class CommentAdapter(private val listener: CommentListener) : RecyclerView.Adapter<ViewHolder>() {
        private var commentList: MutableList<Comments> = mutableListOf()
        /**
         * When this is true, getItemCount leaves out the footer row.
         */
        var endList = false
        // The offset of the last page asked for; a list still this long got nothing from it.
        var asked = -1
        fun configList(list: MutableList<Comments>) {
            // Only the reference is kept, so the list is the presenter's own and grows in place.
            commentList = list
        }

        init {
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            // With 10 comments and more possible this reports 11, the last row being the load-more
            // footer.
            return if (endList) commentList.size else commentList.size + 1
        }

        override fun getItemId(position: Int): Long {
            // Stable ids are enabled, so the load-more row takes NO_ID as id and comments
            // their own id.
            return if (position == commentList.size) RecyclerView.NO_ID else commentList[position].id.toLong()
        }

        override fun getItemViewType(position: Int): Int {
            // Comments are type 1 and the single trailing footer is type 2, and onCreateViewHolder
            // inflates a different layout for each.
            return if (position < commentList.size) {
                1
            } else {
                2
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (getItemViewType(position) == 2) {
                holder.itemView.run {
                    findViewById<ImageView>(R.id.imgMore).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.prgMore).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgMore).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!activity?.isInternet()!!) return
                            // The current size is both the next offset and the marker checked
                            // later: with 10 shown, asked becomes 10 and the presenter is asked
                            // for offset 10.
                            asked = commentList.size
                            listener.loadMore(commentList.size)
                            // The footer shows its spinner until a callback rebinds it.
                            findViewById<ImageView>(R.id.imgMore).visibility = View.GONE
                            findViewById<ProgressBar>(R.id.prgMore).visibility = View.VISIBLE
                        }
                    })
                }
            } else {
                commentList[position].run {
                    holder.itemView.findViewById<TextView>(R.id.txt_com_full_name).text = "$first_name $last_name"
                    holder.itemView.findViewById<TextView>(R.id.txt_com_comment).text = comment
                    holder.itemView.findViewById<RoundedImageView>(R.id.img_com).setImagePicasso(avatar)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                1 -> ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.comment_item, parent, false
                    )
                )
                2 -> ViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.lay_load_more, parent, false
                        )
                )
                else ->
                    ViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.comment_item, parent, false
                        )
                    )
            }
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
