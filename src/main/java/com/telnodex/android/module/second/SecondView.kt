/*
 * Shows one screen at a time inside the frm_sec container, choosing the fragment from an integer
 * view id that comes from the launching intent's extras or, for ACTION_VIEW links, from the last
 * path segment of the data URI. intentHandler stores the extras and the chosen id, then
 * viewHandler swaps in the matching fragment with those extras as its arguments and sets the title
 * on the back text. While started, the activity is registered on the event bus: it turns
 * image-pick and payment activity results into bus events, and on BookingDone it switches to the
 * reserved screen. setContentView must run before intentHandler because viewHandler looks up views
 * in that layout.
 */
package com.telnodex.android.module.second

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.replaceFragment
import app.ui.replaceFragmentWithArgs
import com.telnodex.android.R
import com.telnodex.android.common.base.BaseActivity
import com.telnodex.android.common.bus.BookingDone
import com.telnodex.android.common.bus.Filter
import com.telnodex.android.common.bus.ImageURI
import com.telnodex.android.common.bus.PaymentPackage
import com.telnodex.android.common.bus.PaymentReserve
import com.telnodex.android.common.bus.Sort
import com.telnodex.android.common.bus.ViewType
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.unRegisterBus
import com.telnodex.android.module.book.BookView
import com.telnodex.android.module.booking.BookingView
import com.telnodex.android.module.cities.CitiesView
import com.telnodex.android.module.comment.CommentView
import com.telnodex.android.module.contact.ContactView
import com.telnodex.android.module.favorite.FavoriteView
import com.telnodex.android.module.features.FeaturesView
import com.telnodex.android.module.host_houses.HHousesView
import com.telnodex.android.module.invoice.InvoiceView
import com.telnodex.android.module.message.MessageView
import com.telnodex.android.module.message_details.MessageDetailsView
import com.telnodex.android.module.pkg.PackageView
import com.telnodex.android.module.reserved.ReservedView
import com.telnodex.android.module.search.SearchView
import com.telnodex.android.module.timing.TimingView
import com.telnodex.android.module.user.profile.ProfileView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SecondView : BaseActivity() {

    /**
     * Holds a ViewID ordinal. If the extras have no "viewID" key, getInt returns 0, so the screen
     * becomes whichever ViewID has ordinal 0.
     */
    private var enumViewID: Int = 0
    /**
     * Kept between intents, so a later intent without extras reuses the previous bundle as
     * fragment arguments.
     */
    private var bundle = Bundle()

    /**
     * Runs on both first launch and each new intent, so it decides the screen anew every time.
     */
    private fun intentHandler(intent: Intent) {
        // Null extras leave the earlier bundle in place rather than clearing it.
        intent.extras?.let {
            bundle = it
        }
        enumViewID = bundle.getInt("viewID")

        val action = intent.action
        val data = intent.data
        // A deep link overrides any id read from the extras; if lastPathSegment is null, the
        // extras id stands.
        if (action == Intent.ACTION_VIEW && data != null) {
            data.lastPathSegment?.let {
                // Checks are substring matches and the first match wins, so order matters:
                // "booking_message" hits "message" before "booking". "payment_user" matches none
                // of the earlier keys and lands on RESERVED, and an unmatched segment such as
                // "abc" falls to MESSAGES.
                when {
                    it.contains("reserve") -> {
                        enumViewID = ViewID.RESERVED.ordinal
                    }
                    it.contains("pkg") -> {
                        enumViewID = ViewID.PACKAGE.ordinal
                    }
                    it.contains("message") -> {
                        enumViewID = ViewID.MESSAGES.ordinal
                    }
                    it.contains("booking") -> {
                        enumViewID = ViewID.BOOKING.ordinal
                    }
                    it.contains("payment_owner") -> {
                        enumViewID = ViewID.BOOKING.ordinal
                    }
                    it.contains("payment_user") -> {
                        enumViewID = ViewID.RESERVED.ordinal
                    }
                    else -> {
                        enumViewID = ViewID.MESSAGES.ordinal
                    }
                }
            }
        }

        viewHandler(enumViewID, bundle)
    }

    /**
     * An id that matches no case replaces no fragment; only the back listener is set, and the old
     * title and content stay.
     */
    private fun viewHandler(viewId: Int, bundle: Bundle) {
        // The title text doubles as the back button for every screen.
        findViewById<AppCompatTextView>(R.id.txt_sec_back).setOnClickListener { onBackPressed() }

        when (viewId) {
            ViewID.CITIES.ordinal -> {
                val contentView = CitiesView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_cities)
            }
            ViewID.SEARCH.ordinal -> {
                val contentView = SearchView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                // The title comes from the caller's "name" extra and is empty when it is absent.
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = bundle.getString("name", "") ?: ""
                // The filter, sort and view-type controls appear only in this branch.
                findViewById<LinearLayoutCompat>(R.id.lin_sec_search_control).visibility = View.VISIBLE

                // Filter and Sort are posted with no data; whatever listens on the bus decides
                // what to do.
                findViewById<AppCompatImageView>(R.id.img_sec_filter).setOnClickListener {
                    Filter.sayBus()
                }
                findViewById<AppCompatImageView>(R.id.img_sec_sort).setOnClickListener {
                    Sort.sayBus()
                }

                // The tag holds the toggle state as a Boolean and starts false on each visit to
                // the search screen.
                findViewById<AppCompatImageView>(R.id.img_sec_view_type).tag = false

                findViewById<AppCompatImageView>(R.id.img_sec_view_type).setOnClickListener {
                    // First tap: the tag is false, so the list icon is set and the tag becomes
                    // true. Second tap: the grid icon is set and the tag goes back to false.
                    if (findViewById<AppCompatImageView>(R.id.img_sec_view_type).tag == false) {
                        findViewById<AppCompatImageView>(R.id.img_sec_view_type).setImageResource(R.drawable.ico_list)
                    } else {
                        findViewById<AppCompatImageView>(R.id.img_sec_view_type).setImageResource(R.drawable.ico_grid)
                    }
                    findViewById<AppCompatImageView>(R.id.img_sec_view_type).tag =
                        !(findViewById<AppCompatImageView>(R.id.img_sec_view_type).tag as Boolean)
                    // The event is posted after the icon flips but carries no state, so listeners
                    // learn only that a toggle happened.
                    ViewType.sayBus()
                }
            }
            ViewID.CONTACT.ordinal -> {
                val contentView = ContactView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = bundle.getString("name", "") ?: ""
            }
            ViewID.COMMENT.ordinal -> {
                val contentView = CommentView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_comments)
            }
            ViewID.FEATURES.ordinal -> {
                val contentView = FeaturesView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_features)
            }
            ViewID.H_HOUSES.ordinal -> {
                val contentView = HHousesView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_my_houses)
            }
            ViewID.PROFILE.ordinal -> {
                val contentView = ProfileView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_edit_profile)
            }
            ViewID.RESERVED.ordinal -> {
                val contentView = ReservedView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_reserved)
            }
            ViewID.INVOICE.ordinal -> {
                val contentView = InvoiceView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_invoices)
            }
            ViewID.BOOKING.ordinal -> {
                val contentView = BookingView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_booking)
            }
            ViewID.PACKAGE.ordinal -> {
                val contentView = PackageView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_package)
            }
            ViewID.BOOK.ordinal -> {
                val contentView = BookView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_reservation_request)
            }
            ViewID.MESSAGES.ordinal -> {
                val contentView = MessageView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_message)
            }
            ViewID.MESSAGE_DETAILS.ordinal -> {
                val contentView = MessageDetailsView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_message_detail)
            }
            ViewID.FAVORITE.ordinal -> {
                val contentView = FavoriteView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_favorite)
            }
            ViewID.TIMING.ordinal -> {
                val contentView = TimingView()
                replaceFragmentWithArgs(contentView, findViewById(R.id.frm_sec), bundle)
                findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_timing)
            }
        }
    }

    /**
     * Turns results of activities started with these request codes into bus events for the hosted
     * fragments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Both image codes share one path; the code travels inside ImageURI so subscribers can
            // tell the two requests apart.
            requestCode == 1110 || requestCode == 1111 -> {
                if (resultCode == Activity.RESULT_OK && data?.data != null) {
                    // data.data was checked as non-null in the condition above.
                    val uri = data.data!!
                    ImageURI(requestCode, uri).sayBus()
                }
            }
            // The payment events are posted for any resultCode, including a cancel, and carry
            // neither the code nor the returned intent.
            requestCode == 1200 -> {
                PaymentPackage.sayBus()
            }
            requestCode == 1300 -> {
                PaymentReserve.sayBus()
            }
        }
    }

    /**
     * The layout must be set first because intentHandler ends in viewHandler, which calls
     * findViewById on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.second_view)

        intentHandler(intent)
    }

    /**
     * Re-routes an activity that is already running. setIntent is not called here, so getIntent()
     * still returns the original intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentHandler(intent)
    }

    /**
     * Registration lasts only from onStart to onStop, so bus events posted while the activity is
     * stopped do not reach it, BookingDone included.
     */
    override fun onStart() {
        super.onStart()

        registerBus()
    }

    override fun onStop() {
        super.onStop()

        unRegisterBus()
    }

    /**
     * MAIN thread mode runs the fragment swap and view updates on the UI thread whatever thread
     * posted BookingDone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayBus(event: BookingDone) {
        showMessage(message = getString(R.string.str_reserved_done))

        val contentView = ReservedView()
        // Unlike viewHandler, this replaces the fragment without passing the stored bundle as
        // arguments.
        replaceFragment(contentView, findViewById(R.id.frm_sec))
        findViewById<AppCompatTextView>(R.id.txt_sec_back).text = getString(R.string.str_reserved)
    }
}
