/*
 * Shows a list of features passed in as a fragment argument. onCreateView inflates the layout,
 * then onActivityCreated unwraps the "features" list, gives it to a FeaturesAdapter and attaches
 * that adapter to the rcy_fea RecyclerView. The adapter puts each Feature's name into its row's
 * txt_fea text. onActivityCreated depends on onCreateView having returned a view, since
 * requireView throws otherwise.
 */
package com.telnodex.android.module.features

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.telnodex.android.R
import com.telnodex.android.scheme.Feature

import kotlinx.android.synthetic.main.features_item.view.*
import kotlinx.android.synthetic.main.features_view.view.*

import org.parceler.Parcels

class FeaturesView : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.features_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The "features" argument must hold a Parceler-wrapped list of Feature. unwrap does not
        // check the item type, so a list of another type only fails when an item is bound.
        val features = Parcels.unwrap<List<Feature>>(arguments?.getParcelable<Parcelable>("features"))

        val adapter = FeaturesAdapter()
        adapter.configList(features)

        requireView().rcy_fea.adapter = adapter
    }

    inner class FeaturesAdapter : RecyclerView.Adapter<FeaturesAdapter.ViewHolder>() {

        /**
         * Starts empty, so getItemCount reports 0 until configList supplies a list.
         */
        private var featuresList: List<Feature> = ArrayList()

        init {
            // With stable ids on, getItemId returns the position, so an id follows a row's place
            // in the list rather than the Feature in it.
            setHasStableIds(true)
        }

        fun configList(features: List<Feature>) {
            // No notify call follows. The only caller sets the list before the adapter is
            // attached, so the first layout already reads it.
            featuresList = features
        }

        override fun getItemCount(): Int = featuresList.size

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.features_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val view: View = holder.itemView
            val feature: Feature = featuresList[position]
            view.txt_fea.text = feature.name
        }

        /**
         * View holder
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
