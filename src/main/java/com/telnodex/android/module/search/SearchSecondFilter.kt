/*
 * Collects property search filters in a dialog and writes each choice into a Search object. The
 * caller fills the four lists and the search fields before the dialog is shown. onViewCreated
 * builds chips and the optional area spinner from those lists, wires the listeners, then calls
 * reloadView to show the values already in search. Multi-select chip groups (type, features) are
 * kept in search as comma-joined id strings, while meterage holds a single id. Apply posts the
 * search through sayBus and closes the dialog.
 */
package com.telnodex.android.module.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatDialogFragment
import app.log.logError
import app.ui.setDrawables
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.OnRangeChangedListener
import com.telnodex.android.R
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.toPrice
import com.telnodex.android.scheme.Areas
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType
import com.telnodex.android.scheme.Search
import kotlinx.android.synthetic.main.search_second.*

class SearchSecondFilter : AppCompatDialogFragment() {

    // Chip listeners and reloadView index this list by chip position, so it must be set before the
    // view is created and keep the same order as the chips built from it.
    var typeList: List<PropertyType> = mutableListOf()

    var metricList: List<PropertyMeterage> = mutableListOf()

    var featureList: List<PropertyFeature> = mutableListOf()

    // The spinner adapter is built from these names in list order, so a spinner position maps
    // straight back to an entry here.
    var areaList: List<Areas> = mutableListOf()

    // A null field means no constraint on that filter. The reference is fixed, so callers change
    // its fields, such as cityName, before showing the dialog.
    val search: Search = Search()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.app_theme_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.search_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chp_sea_type.setTypeface(AppHome.normalFont)
        chp_sea_metric.setTypeface(AppHome.normalFont)
        chp_sea_features.setTypeface(AppHome.normalFont)
        // Each chip is added in list order, so chip index i stands for list element i in the
        // listeners and in reloadView.
        typeList.forEach { chp_sea_type.addChip(it.name) }
        metricList.forEach { chp_sea_metric.addChip(it.name) }
        featureList.forEach { chp_sea_features.addChip(it.name) }
        // The area card appears only when the city name equals this string resource; otherwise it
        // is hidden and search.area is left as it was.
        if (search.cityName == getString(R.string.str_tehran)) {
            crd_sea_area.visibility = View.VISIBLE
            val nameList: MutableList<String?> = mutableListOf()
            // Names are copied as they are, nulls included, so the adapter rows line up one-to-one
            // with areaList.
            areaList.forEach { nameList.add(it.name) }
            val adapter = ArrayAdapter(context!!, android.R.layout.simple_list_item_1, nameList)
            spn_sea_area.adapter = adapter
        } else {
            crd_sea_area.visibility = View.GONE
        }
        // reloadView runs after the chips, spinner and listeners are in place, so it can select
        // existing chips and fill the counters from the current search values.
        listenerHandler()
        reloadView()
    }

    private fun listenerHandler() {
        // Each handler text toggles its panel and swaps the end icon, up while open and down while
        // closed, the same way reloadView marks panels as open.
        txt_sea_type_handler.setOnClickListener {
            if (cns_sea_type_panel.visibility == View.GONE) {
                txt_sea_type_handler.setDrawables(
                    R.drawable.ico_type, R.drawable.ico_up
                )
                cns_sea_type_panel.visibility = View.VISIBLE
            } else {
                txt_sea_type_handler.setDrawables(
                    R.drawable.ico_type, R.drawable.ico_down
                )
                cns_sea_type_panel.visibility = View.GONE
            }
        }
        spn_sea_area.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Android usually reports the spinner's initial selection here too, so search.area
                // can be set to the first area without any user action.
                search.area = areaList[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        txt_sea_feature_handler.setOnClickListener {
            if (cns_sea_feature_panel.visibility == View.GONE) {
                txt_sea_feature_handler.setDrawables(
                    R.drawable.ico_features, R.drawable.ico_up
                )
                cns_sea_feature_panel.visibility = View.VISIBLE
            } else {
                txt_sea_feature_handler.setDrawables(
                    R.drawable.ico_features, R.drawable.ico_down
                )
                cns_sea_feature_panel.visibility = View.GONE
            }
        }
        txt_sea_metric_handler.setOnClickListener {
            if (cns_sea_metric_panel.visibility == View.GONE) {
                txt_sea_metric_handler.setDrawables(
                    R.drawable.ico_metric, R.drawable.ico_up
                )
                cns_sea_metric_panel.visibility = View.VISIBLE
            } else {
                txt_sea_metric_handler.setDrawables(
                    R.drawable.ico_metric, R.drawable.ico_down
                )
                cns_sea_metric_panel.visibility = View.GONE
            }
        }
        sek_sea_price_range.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar?, left: Boolean) {
            }

            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Only drags by the user update the search, so changes made in code leave the
                // price bounds untouched.
                if (!isFromUser) return
                // slider values are scaled by one million to get the price
                val min = (leftValue * 1000000).toInt()
                val max = (rightValue * 1000000).toInt()
                val textMin = min.toPrice(context!!)
                val textMax = max.toPrice(context!!)
                // A minimum of zero is stored as null, meaning no lower bound.
                if (min == 0) {
                    search.priceMin = null
                } else {
                    search.priceMin = min
                }
                // The right thumb at the slider's top is treated as no upper bound. For example,
                // with maxProgress 50 and the thumb at 50, max is 50,000,000, which equals the
                // scaled top, so priceMax stays null. If view is null the first comparison is
                // false, and only max == 0 clears it.
                if (view?.maxProgress?.times(1000000)?.toInt() == max || max == 0) {
                    search.priceMax = null
                } else {
                    search.priceMax = max
                }
                // The label shows both formatted ends even when a bound has been stored as null.
                txt_sea_price_range.text = String.format(getString(R.string.str_price_range_format), textMin, textMax)
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, left: Boolean) {
            }
        })
        fab_sea_room_plus.setOnClickListener {
            // Starting from null, the first press gives 1, and later presses add one each.
            search.rooms = if (search.rooms != null) search.rooms!!.plus(1) else 1
            txt_sea_room_count.text = search.rooms.toString()
        }
        fab_sea_room_negative.setOnClickListener {
            // Decrementing from 1 stores and shows 0. A further press on 0 or null sets the field
            // to null but leaves the text at "0". Only clear blanks the text.
            if (search.rooms != null && search.rooms != 0) {
                search.rooms = search.rooms!!.minus(1)
                txt_sea_room_count.text = search.rooms.toString()
            } else {
                search.rooms = null
            }
        }
        fab_sea_room_clear.setOnClickListener {
            search.rooms = null
            txt_sea_room_count.text = ""
        }
        //=============================================================خواب
        fab_sea_bedroom_plus.setOnClickListener {
            // The bedroom, guest and bathroom counters follow the same plus, minus and clear rules
            // as rooms.
            search.bedrooms = if (search.bedrooms != null) search.bedrooms!!.plus(1) else 1
            txt_sea_bedroom_count.text = search.bedrooms.toString()
        }
        fab_sea_bedroom_negative.setOnClickListener {
            if (search.bedrooms != null && search.bedrooms != 0) {
                search.bedrooms = search.bedrooms!!.minus(1)
                txt_sea_bedroom_count.text = search.bedrooms.toString()
            } else {
                search.bedrooms = null
            }
        }
        fab_sea_bedroom_clear.setOnClickListener {
            search.bedrooms = null
            txt_sea_bedroom_count.text = ""
        }
        fab_sea_guest_plus.setOnClickListener {
            search.guests = if (search.guests != null) search.guests!!.plus(1) else 1
            txt_sea_guest_count.text = search.guests.toString()
        }
        fab_sea_guest_negative.setOnClickListener {
            if (search.guests != null && search.guests != 0) {
                search.guests = search.guests!!.minus(1)
                txt_sea_guest_count.text = search.guests.toString()
            } else {
                search.guests = null
            }
        }
        fab_sea_guest_clear.setOnClickListener {
            search.guests = null
            txt_sea_guest_count.text = ""
        }
        //============================================================حمام
        fab_sea_bathroom_plus.setOnClickListener {
            search.bathrooms = if (search.bathrooms != null) search.bathrooms!!.plus(1) else 1
            txt_sea_bathroom_count.text = search.bathrooms.toString()
        }
        fab_sea_bathroom_negative.setOnClickListener {
            if (search.bathrooms != null && search.bathrooms != 0) {
                search.bathrooms = search.bathrooms!!.minus(1)
                txt_sea_bathroom_count.text = search.bathrooms.toString()
            } else {
                search.bathrooms = null
            }
        }
        fab_sea_bathroom_clear.setOnClickListener {
            search.bathrooms = null
            txt_sea_bathroom_count.text = ""
        }
        //=============================================chp_sea_type
        chp_sea_type.setChipListener(object : com.adroitandroid.chipcloud.ChipListener {
            // Ids are appended in selection order. For example, null plus id 3 gives "3", and then
            // id 7 gives "3,7".
            override fun chipSelected(i: Int) {
                if (search.type == null) {
                    search.type = typeList[i].id.toString()
                } else {
                    search.type = search.type + "," + typeList[i].id
                }
            }

            override fun chipDeselected(i: Int) {
                // Every occurrence of the deselected id is removed. For example, "3,7" without 3
                // becomes "7", and an empty result is stored as null so it means no type filter.
                search.type = search.type
                    ?.split(",")
                    ?.filter { it != typeList[i].id.toString() }
                    ?.joinToString(",")
                if (search.type?.isEmpty()!!) search.type = null
            }
        })
        //=============================================chp_sea_features
        chp_sea_features.setChipListener(object : com.adroitandroid.chipcloud.ChipListener {
            override fun chipSelected(i: Int) {
                if (search.features == null) {
                    // Feature ids are already strings, so they are joined and compared without
                    // conversion.
                    search.features = featureList[i].id
                } else {
                    search.features = search.features + "," + featureList[i].id
                }
            }

            override fun chipDeselected(i: Int) {
                search.features = search.features
                    ?.split(",")
                    ?.filter { it != featureList[i].id }
                    ?.joinToString(",")
                if (search.features?.isEmpty()!!) search.features = null
            }
        })
        //=============================================chp_sea_metric
        chp_sea_metric.setChipListener(object : com.adroitandroid.chipcloud.ChipListener {
            override fun chipSelected(i: Int) {
                // Meterage holds one id only: a new selection overwrites the previous one, and any
                // deselection clears it.
                search.meterage = metricList[i].id
            }

            override fun chipDeselected(i: Int) {
                search.meterage = null
            }
        })

        btnSeaApply.setOnClickListener {
            // The whole search object is posted before the dialog closes, so listeners receive all
            // the filters at once.
            search.sayBus()
            dismiss()
        }
    }

    private fun reloadView() {
        // Counters are written only for non-null values; otherwise the layout's default text
        // stays.
        if (search.rooms != null) {
            txt_sea_room_count.text = search.rooms.toString()
        }
        if (search.bedrooms != null) {
            txt_sea_bedroom_count.text = search.bedrooms.toString()
        }
        if (search.bathrooms != null) {
            txt_sea_bathroom_count.text = search.bathrooms.toString()
        }
        if (search.guests != null) {
            txt_sea_guest_count.text = search.guests.toString()
        }
        if (search.type != null) {
            txt_sea_type_handler.setDrawables(R.drawable.ico_type, R.drawable.ico_up)
            cns_sea_type_panel.visibility = View.VISIBLE
            // Stored type ids are parsed back to Int to match typeList ids, and each match selects
            // the chip at that list index, so a multi-type string reopens with every chip marked.
            val types = search.type!!.split(",")
            types.forEach { id ->
                typeList.forEachIndexed { index, t ->
                    if (id.toInt() == t.id) {
                        chp_sea_type.setSelectedChip(index)
                    }
                }
            }
        }
        search.logError()
        if (search.meterage != null) {
            val meterage = search.meterage!!
            txt_sea_metric_handler.setDrawables(R.drawable.ico_metric, R.drawable.ico_up)
            cns_sea_metric_panel.visibility = View.VISIBLE
            // The chip whose meterage id matches the stored value is selected by its index in
            // metricList.
            metricList.forEachIndexed { i, m ->
                if (meterage == m.id) {
                    chp_sea_metric.setSelectedChip(i)
                }
            }

        }
        if (search.features != null) {
            txt_sea_feature_handler.setDrawables(R.drawable.ico_features, R.drawable.ico_up)
            cns_sea_feature_panel.visibility = View.VISIBLE
            // Feature ids are matched as strings against featureList, and every matching index is
            // selected, so the panel reopens showing all earlier choices.
            val features = search.features!!.split(",")
            features.forEach { id ->
                featureList.forEachIndexed { index, t ->
                    if (t.id == id) {
                        chp_sea_features.setSelectedChip(index)
                    }
                }
            }
        }
    }
}
