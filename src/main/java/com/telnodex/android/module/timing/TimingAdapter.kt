/*
 * Shows a page of timings in a RecyclerView and, until endList is set, one extra load-more row
 * after them. The caller feeds data through configList and sets endList; the adapter reports taps
 * back through TimingListener, passing the current list size to loadMore as the next offset. View
 * type 0 is a timing row and type 1 the load-more row, and the id, type and count methods all rely
 * on the load-more row sitting exactly at index timingList.size. For example, with three timings
 * and endList false the count is 4, position 3 has type 1 and id NO_ID, and tapping it calls
 * loadMore(3).
 */
package com.telnodex.android.module.timing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telnodex.android.R
import com.telnodex.android.common.extention.toPrice
import com.telnodex.android.scheme.Timing
import kotlinx.android.synthetic.main.lay_load_more.view.*
import kotlinx.android.synthetic.main.timing_item.view.*

class TimingAdapter(val listener: TimingListener) :
    RecyclerView.Adapter<TimingAdapter.ViewHolder>() {

    // When true the load-more row disappears, so every position maps to a timing.
    var endList = false
    private var timingList: List<Timing> = emptyList()

    init {
        // Stable ids let RecyclerView match rows across refreshes, so timing ids need to be unique
        // in the list.
        setHasStableIds(true)
    }

    // Types other than 0, 1 and 2 get an empty label rather than failing.
    private fun getStringType(context: Context, type: Int): String {
        return when (type) {
            0 -> context.getString(R.string.str_reserved_by_user)
            1 -> context.getString(R.string.str_close_the_booking)
            2 -> context.getString(R.string.str_change_the_price)
            else -> ""
        }
    }

    // Only replaces the reference; the RecyclerView is not notified here, so the caller has to
    // trigger a refresh afterwards.
    fun configList(timings: List<Timing>) {
        timingList = timings
    }

    override fun getItemCount(): Int {
        return if (endList) timingList.size else timingList.size + 1
    }

    override fun getItemId(position: Int): Long {
        // Timing rows use their own id; the load-more row uses NO_ID, which no timing's id equals.
        return if (position != timingList.size) timingList[position].id.toLong() else RecyclerView.NO_ID
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < timingList.size) 0
        else 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        // The load-more row is reset to its arrow on every bind, so a spinner left from an earlier
        // tap vanishes whenever the row is rebound.
        if (getItemViewType(position) == 1) {
            itemView.imgMore.visibility = View.VISIBLE
            itemView.prgMore.visibility = View.GONE
            // The arrow hides and the spinner shows at once, which also stops a second tap while
            // the page loads.
            itemView.imgMore.setOnClickListener {
                listener.loadMore(timingList.size)
                itemView.imgMore.visibility = View.GONE
                itemView.prgMore.visibility = View.VISIBLE
            }
            return
        }
        val timing = timingList[position]
        // Type 0 hides the menu with INVISIBLE, not GONE, so the row keeps its layout width.
        if(timing.type == 0){
            itemView.imgMenu.visibility = View.INVISIBLE
        } else {
            itemView.imgMenu.visibility = View.VISIBLE
        }
        itemView.txtType.text = itemView.context?.let { getStringType(it, timing.type) }
        itemView.txtDate.text = String.format(itemView.context.getString(R.string.str_from_to_format), timing.start_date, timing.end_date)
        // Both price views are toggled together so the label never shows without a price.
        if (timing.price !=  null) {
            itemView.txtPrice.visibility = View.VISIBLE
            itemView.txtPriceLabel.visibility = View.VISIBLE
            itemView.txtPrice.text =
                "${timing.price?.toPrice(itemView.context)}${itemView.context?.getString(R.string.str_price_label)}"
        } else {
            itemView.txtPrice.visibility = View.GONE
            itemView.txtPriceLabel.visibility = View.GONE
        }
        // The listener gets the Timing bound to this position, so the menu acts on that entry.
        itemView.imgMenu.setOnClickListener {
            listener.showMenu(timing)
        }
    }

    // Any view type other than 0 inflates the load-more layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            0 -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.timing_item,
                    parent,
                    false
                )
            )
            else -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.lay_load_more,
                    parent,
                    false
                )
            )
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
