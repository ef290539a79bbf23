/*
 * Shows the details screen for one listing, identified by an id taken from the launch intent or a
 * deep link. It asks the presenter for that listing's details. When the presenter answers through
 * receivedDetails, it fills the text fields, the image slider, the rating bar and the map, and
 * wires the buttons that open SecondView with a viewID and id. The details field is the shared
 * state: every listener that reads it is attached inside receivedDetails, and the bookmark
 * callbacks update its flag afterwards.
 */
package com.telnodex.android.module.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ShareCompat
import androidx.viewpager.widget.PagerAdapter

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.telnodex.android.R
import com.telnodex.android.common.base.BaseActivity
import com.telnodex.android.common.enums.ViewID
import app.ui.toggleMaxLines
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.isLogin
import app.ui.startActivityFromActivity
import app.ui.setDrawables
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.tellPhone
import app.log.logError
import com.telnodex.android.module.second.SecondView
import com.telnodex.android.scheme.Feature

import kotlinx.android.synthetic.main.details_view.*

import org.parceler.Parcels

class DetailsView : BaseActivity(), DetailsContract.View {
    /**
     * The presenter is built with this view as its callback target and is released in onDestroy.
     */
    override val presenter = DetailsPresenter(this)
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var googleMap: GoogleMap
    private lateinit var sliderAdapter: SliderAdapter
    /**
     * Assigned only in receivedDetails, so every click listener that reads it is registered there,
     * after it is set.
     */
    private lateinit var details: HomeDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.details_view)

        // The map fragment is declared in the inflated layout, so it can only be found after
        // setContentView.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_det) as SupportMapFragment
        // Starts with no images; receivedDetails fills it and attaches it to the pager.
        sliderAdapter = SliderAdapter(this)

        img_det_back.setOnClickListener {
            onBackPressed()
        }

        txt_det_text.setOnClickListener { txt_det_text.toggleMaxLines() }

        // Each section header flips its card between GONE and shown, with an up arrow while open
        // and a down arrow while closed. Any state other than GONE counts as open, so the next tap
        // hides the card.
        txt_det_payment_handler.setOnClickListener {
            if (crd_det_payment.visibility == View.GONE) {
                crd_det_payment.visibility = View.VISIBLE
                txt_det_payment_handler.setDrawables(R.drawable.ico_payment, R.drawable.ico_up)
            } else {
                crd_det_payment.visibility = View.GONE
                txt_det_payment_handler.setDrawables(R.drawable.ico_payment, R.drawable.ico_down)
            }
        }

        txt_det_spe_handler.setOnClickListener {
            if (crd_det_spe.visibility == View.GONE) {
                crd_det_spe.visibility = View.VISIBLE
                txt_det_spe_handler.setDrawables(R.drawable.ico_details, R.drawable.ico_up)
            } else {
                crd_det_spe.visibility = View.GONE
                txt_det_spe_handler.setDrawables(R.drawable.ico_details, R.drawable.ico_down)
            }
        }

        // The same handler serves the first launch and onNewIntent, so a reused activity reloads
        // for the new id.
        intent?.apply { intentHandler(this) }
    }

    override fun onDestroy() {
        // The presenter is destroyed before the activity's own teardown runs.
        presenter.destroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentHandler(intent)
    }

    /**
     * The id starts at 0 and is read from the extras first. A deep link's "id" query parameter
     * then overrides it when it is a number; a non-numeric one is ignored.
     */
    private fun intentHandler(intent: Intent) {
        var id = 0

        intent.extras?.apply { id = getInt("id", 0) }

        // Deep links carry the id as a query parameter
        if (intent.action == Intent.ACTION_VIEW) {
            intent.data?.apply {
                // Example: extras id 5 and a link with ?id=12 load 12; ?id=abc keeps 5; no extras
                // and no parameter load 0.
                if (getQueryParameter("id") != null) id = getQueryParameter("id").toIntOrNull() ?: id
            }
        }

        // Without a connection nothing is requested, so receivedDetails never runs and no listing
        // data is bound.
        if (!isInternet()) return

        presenter.getHomeDetails(id)
    }

    override fun receivedError(errorCode: Int, message: String?) {
        showMessage(errorCode, message)
    }

    override fun receivedDetails(homeDetails: HomeDetails) {
        details = homeDetails
        // Built as price title, a space, the raw price string, a space, then the currency label.
        txt_det_price.text = getString(R.string.str_price_title) + " " + details.price + " " + getString(R.string.str_price_label)

        // The offer line appears only when both strings are non-empty and both parse above zero.
        // For example, "10" and "3" show it, while "0" and "3" do not. Nothing here hides it, so
        // otherwise it keeps the layout's visibility.
        if (details.allowance.isNotEmpty() && details.allowance_days.isNotEmpty())
            if (details.allowance.toInt() > 0 && details.allowance_days.toInt() > 0) {
                txt_det_offer.visibility = View.VISIBLE
                txt_det_offer.text = String.format(
                    getString(R.string.str_offer_day_format),
                    details.allowance, details.allowance_days
                )
            }
        txt_det_title.text = details.title
        txt_det_text.text = details.text
        // Each count is the raw string from the details followed by a fixed unit label.
        txt_det_room.text = details.rooms + " اتاق"
        txt_det_bathroom.text = details.bathrooms + " حمام"
        txt_det_metric.text = details.meterage + " متر"
        txt_det_guest.text = details.guests + " مهمان"
        txt_det_bed.text = details.bedrooms + " تخت"
        txt_det_cleaning_cost.text =
            String.format(
                getString(R.string.str_cleaning_cost_format),
                details.cleaning_fee,
                getString(R.string.str_price_label)
            )
        // The raw value is parsed as an integer and shown as one of two fixed labels by toYesNo.
        txt_det_cost_per_guest_added.text = toYesNo(details.overload_guest)
        // Unlike the header offer line above, this row in the specification card is always filled,
        // even with zero values.
        txt_det_offer_day.text = String.format(
            getString(R.string.str_offer_day_format),
            details.allowance, details.allowance_days
        )
        txt_det_min_day.text = details.min_days
        txt_det_guest_over.text = details.overload_guest
        txt_det_mortgage.text = details.prepay_price + " " + getString(R.string.str_price_label)
        txt_det_unique.text = details.id.toString()
        txt_det_from_time.text = details.check_in_hour
        txt_det_to_time.text = details.check_out_hour
        txt_det_acceptance_guest.text = details.extra_price_per_guest
        txt_det_outdoor_facilities.text = details.outdoor_facilities
        txt_det_visit.text = details.late_check_in
        txt_det_can_be_canceled.text = details.cancellation
        txt_det_optional_service.text = details.optional_services

        var address = ""
        // Joins the cities with " / ", so [A, B, C] becomes "A / B / C". An empty list leaves an
        // empty string.
        details.city_list.forEachIndexed { index, s ->
            address += if (index != details.city_list.size - 1) "$s / " else s
        }
        // The final text reads state - cities - address.
        txt_det_address.text = details.state + " - " + address + " - " + details.address

        // The list is set before the adapter is attached, so the pager sees the full count. The
        // indicator is bound last, after the pager has its adapter.
        sliderAdapter.configList(details.images)
        vpg_det.adapter = sliderAdapter
        ind_det.setViewPager(vpg_det)

        // The rating bar is shown only for a rating above zero. Tapping it opens the comments
        // screen, but only when the listing has comments.
        if (details.rating.rating > 0f) {
            rte_det.visibility = View.VISIBLE
            rte_det.rating = details.rating.rating
            rte_det.isClickable = false

            rte_det.setOnClickListener {
                if (details.comments == 0) return@setOnClickListener

                val bundle = Bundle()
                bundle.putInt("viewID", ViewID.COMMENT.ordinal)
                bundle.putInt("id", details.id)
                startActivityFromActivity(SecondView(), bundle)
            }
        } else {
            rte_det.visibility = View.GONE
        }

        // Runs asynchronously once the map is ready. Empty coordinates are rewritten to "0" on the
        // details object itself, which puts the marker at 0,0.
        mapFragment.getMapAsync(OnMapReadyCallback { googleMap ->
            if (details.latitude.isEmpty() || details.longitude.isEmpty()) {
                details.latitude = "0"
                details.longitude = "0"
            }

            val latLng = LatLng(details.latitude.toDouble(), details.longitude.toDouble())
            this.googleMap = googleMap
            val uiSettings = this.googleMap.uiSettings
            uiSettings.isZoomControlsEnabled = true
            val marker = MarkerOptions()
            marker.position(latLng)
            marker.title(details.title)
            this.googleMap.addMarker(marker)
            val position = CameraPosition.Builder()
            position.target(latLng)
            position.zoom(12f)
            // The camera is centred on the marker at zoom level 12, without animation.
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position.build()))
        })

        // With no comments the header is hidden. Otherwise the count is appended to its existing
        // text, for example " - 7", and a tap opens the comments screen for this id.
        if (details.comments == 0) {
            txt_det_comment_handler.visibility = View.GONE
        } else {
            txt_det_comment_handler.append(" - ${details.comments}")
            txt_det_comment_handler.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("viewID", ViewID.COMMENT.ordinal)
                bundle.putInt("id", details.id)
                startActivityFromActivity(SecondView(), bundle)
            }
        }

        txt_det_features_handler.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.FEATURES.ordinal)

            // Only features whose has flag is true are passed on, wrapped with Parceler so the
            // list fits in the bundle.
            val features = ArrayList<Feature>()
            details.features.forEach { if (it.has) features.add(it) }

            bundle.putParcelable("features", Parcels.wrap(features))
            startActivityFromActivity(SecondView(), bundle)
        }
        // Switches the flipper to its second child (index 1) once all fields are bound.
        flp_det.displayedChild = 1
        btn_det_reserve.setOnClickListener {
            // When isLogin() is false, the tap does nothing.
            if (!isLogin())
                return@setOnClickListener

            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.BOOK.ordinal)
            bundle.putInt("id", details.id)
            bundle.putString("title", details.title)
            startActivityFromActivity(SecondView(), bundle)
        }
        fab_det_call_telnodex.setOnClickListener { tellPhone(settingsHelper.supportTelephone) }
        fabDetShare.setOnClickListener {
            // The shared text is the title, a newline, then the configured api base followed by
            // resorts/share?id= and the listing id.
            val messageData = "${details.title}\n${settingsHelper.api}resorts/share?id=${details.id}"
            ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle(getString(R.string.str_share))
                .setText(messageData)
                .createChooserIntent().also {
                    // The chooser starts only if some activity can handle it.
                    if (it.resolveActivity(packageManager) != null) startActivity(it)
                }

        }
        details.id.logError()
        details.bookmarked.logError()
        // Only the bookmarked state changes the icon here; otherwise the layout's default icon
        // stays.
        if (details.bookmarked) {
            fabDetBookmark.setImageResource(R.drawable.ico_bookmarked)
        }
        // The icon swaps at once, but details.bookmarked flips only in addedBookmark or
        // removedBookmark. Until one of those runs, a second tap repeats the same request.
        fabDetBookmark.setOnClickListener {
            if (!isLogin())
                return@setOnClickListener

            if (details.bookmarked) {
                presenter.removeBookmark(details.id)
                fabDetBookmark.setImageResource(R.drawable.ico_bookmark)
            } else {
                presenter.addBookmark(details.id)
                fabDetBookmark.setImageResource(R.drawable.ico_bookmarked)
            }
        }
    }

    /**
     * The string is parsed as an integer: 1 gives the first fixed label, any other number gives
     * the second.
     */
    private fun toYesNo(s: String): String {
        return when (s.toInt()) {
            1 -> {
                "بله"
            }
            else -> {
                "خیر"
            }
        }
    }

    /**
     * Contract callback after an add. Setting the flag makes the next bookmark tap send a removal.
     */
    override fun addedBookmark() {
        details.bookmarked = true
        showMessage(message = getString(R.string.str_bookmarked))
    }

    /**
     * Contract callback after a removal. Clearing the flag makes the next bookmark tap send an add
     * again.
     */
    override fun removedBookmark() {
        details.bookmarked = false
        showMessage(message = getString(R.string.str_remove_bookmark))
    }

    /**
     * Pager adapter with one page per image URL. Each page is an inflated slider layout whose
     * image is loaded through setImagePicasso.
     */
    inner class SliderAdapter : PagerAdapter {
        private val context: Context
        private var imageList: List<String> = listOf()

        constructor(context: Context) : super() {
            this.context = context
        }

        fun configList(images: List<String>) {
            imageList = images
        }

        /**
         * The inflated page view is itself the key returned by instantiateItem, so identity
         * comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun getCount(): Int = imageList.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly below.
            val view = LayoutInflater.from(context).inflate(R.layout.details_slider, container, false)
            val imgUrl = imageList[position]

            val imageView = view.findViewById<AppCompatImageView>(R.id.img_det)
            imageView.setImagePicasso(imgUrl)

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            // Removes exactly the view that instantiateItem added and returned for this position.
            container.removeView(view)
        }
    }
}
