/*
 * Runs the main screen, which has a navigation drawer. Each drawer entry either opens a dialog or
 * launches SecondView, passing a "viewID" taken from a ViewID ordinal, and most entries need
 * isLogin() first. onCreate sets up crash reporting, subscribes to the "all" messaging topic, and
 * may send the messaging token. It then starts SplashView and builds the layout, toolbar and menu.
 * Only when online does it start the presenter and load the user. The presenter answers through
 * receivedUser and expiredToken, which switch the drawer between the login button and the profile
 * block, and bus events between onStart and onStop reload the user or resend the token.
 */
package com.telnodex.android.module.origin

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle

import app.log.logError
import app.ui.startActivityFromActivity

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.iid.FirebaseInstanceId
import com.telnodex.android.R
import com.telnodex.android.common.base.BaseActivity
import com.telnodex.android.common.bus.BusAuth
import com.telnodex.android.common.bus.NewFCM
import com.telnodex.android.common.enums.AppModel
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.isLogin
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.unRegisterBus
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.module.ae_home.ae.AEHomeView
import com.telnodex.android.module.search.SearchFilterFirst
import com.telnodex.android.module.second.SecondView
import com.telnodex.android.module.splash.SplashView
import com.telnodex.android.module.user.login.LoginView
import com.telnodex.android.scheme.User

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.origin_view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OriginView : BaseActivity(), OriginContract.View {

    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    /**
     * Opens the login dialog only for a view intent with data whose last path segment contains
     * "password"; for example, a link ending in "reset-password" matches. Any other intent is
     * ignored.
     */
    private fun intentHandler(intent:Intent) {
        val action = intent.action
        val data = intent.data
        if (Intent.ACTION_VIEW == action && data != null) {
            val pathSegment = data.lastPathSegment
            if (pathSegment!=null){
                if (pathSegment.contains("password")){
                    LoginView().show(supportFragmentManager, LoginView::class.java.name)
                }
            }
        }
    }

    private fun setupMenu() {

        // A stored mode other than the host index is rewritten as the passenger index, so the
        // switch handler below only ever sees one of the two values.
        when (settingsHelper.mode) {
            AppModel.HOST.index -> {
                settingsHelper.mode = AppModel.HOST.index
                lin_men_host.visibility = View.VISIBLE
                lin_men_user.visibility = View.GONE
                txt_men_switch.text = getString(R.string.str_switch_to_host)
            }
            else -> {
                settingsHelper.mode = AppModel.PASSENGER.index
                lin_men_host.visibility = View.GONE
                lin_men_user.visibility = View.VISIBLE
                txt_men_switch.text = getString(R.string.str_switch_to_passenger)
            }
        }

        // Entries that open SecondView pass the target screen as a ViewID ordinal under "viewID",
        // so reordering ViewID changes the integer these bundles send.
        txt_men_lg.setOnClickListener { LoginView().show(supportFragmentManager, LoginView::class.java.name) }
        img_men_avatar.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.PROFILE.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        txt_men_ae_home.setOnClickListener {
            // The click does nothing unless isLogin() returns true, and the same guard is used on
            // the other protected entries.
            if (!isLogin()) return@setOnClickListener
            startActivityFromActivity(AEHomeView())
        }
        txt_men_full_name.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.PROFILE.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        img_men_exit.setOnClickListener { presenter.removeUser() }
        // Flips between the two modes, saves the new one and swaps which menu block is visible,
        // using the same label text as setupMenu so both places agree.
        txt_men_switch.setOnClickListener {

            when (settingsHelper.mode) {
                AppModel.PASSENGER.index -> {
                    settingsHelper.mode = AppModel.HOST.index
                    lin_men_host.visibility = View.VISIBLE
                    lin_men_user.visibility = View.GONE
                    txt_men_switch.text = getString(R.string.str_switch_to_host)
                }
                else -> {
                    settingsHelper.mode = AppModel.PASSENGER.index
                    lin_men_host.visibility = View.GONE
                    lin_men_user.visibility = View.VISIBLE
                    txt_men_switch.text = getString(R.string.str_switch_to_passenger)
                }
            }
        }
        txt_men_reserved.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.RESERVED.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        txtMenFavorite.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.FAVORITE.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        txt_men_invoice.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.INVOICE.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        txt_men_booking.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.BOOKING.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        txt_men_package.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.PACKAGE.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        txt_men_search.setOnClickListener {
            SearchFilterFirst().show(supportFragmentManager, SearchFilterFirst::class.java.name)
        }
        txt_men_message.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.MESSAGES.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
        txt_men_terms.setOnClickListener {
            // The URL is the web base setting plus a fixed query. The intent is started only if
            // some activity resolves it, because starting an unresolvable intent throws
            // ActivityNotFoundException.
            val url = "${settingsHelper.web}?page_id=3986"
            val termsIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (termsIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(termsIntent, 1200)
            }
        }
        // The contact screen also gets a display name in the bundle, next to the viewID.
        txt_men_contact.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.CONTACT.ordinal)
            bundle.putString("name", getString(R.string.str_contact))
            startActivityFromActivity(SecondView(), bundle)
        }
        txt_men_exit.setOnClickListener { finish() }

        txt_men_houses.setOnClickListener {
            if (!isLogin()) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.H_HOUSES.ordinal)
            startActivityFromActivity(SecondView(), bundle)
        }
    }

    /**
     * Must run after setContentView, because bar_ori and drw_ori come from that layout. It must
     * also run before onPostCreate and onConfigurationChanged, which read the lateinit toggle.
     */
    private fun setupToolbar() {
        setSupportActionBar(bar_ori)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeButtonEnabled(true)
        actionBarDrawerToggle = ActionBarDrawerToggle(
            this@OriginView, drw_ori, bar_ori, R.string.app_name, R.string.app_name)
        drw_ori.addDrawerListener(actionBarDrawerToggle)
    }

    /**
     * Built when the activity is constructed and bound to this view; onDestroy releases it.
     */
    override val presenter = OriginPresenter(this)

    override fun receivedError(statusCode: Int, message: String?) {

    }

    /**
     * Clears the stored token and login flag and shows the login button again. With both cleared,
     * the token request in onCreate and the NewFCM handler both skip sending.
     */
    override fun expiredToken() {
        settingsHelper.token = ""

        settingsHelper.isLoginUser = false
        // show login button
        txt_men_lg.visibility = View.VISIBLE
        cns_men_profile.visibility = View.GONE
    }

    /**
     * Chooses which block to show from the isLoginUser setting, not from the user object, so a
     * stored flag of false shows the login button even when a user arrives. The avatar is set only
     * when non-empty; otherwise the image view keeps its current content.
     */
    override fun receivedUser(user: User) {
        if (settingsHelper.isLoginUser) {
            txt_men_lg.visibility = View.GONE
            cns_men_profile.visibility = View.VISIBLE
            txt_men_full_name.text = "${user.first_name} ${user.last_name}"

            if (user.avatar.isNotEmpty()) {
                img_men_avatar.setImagePicasso(user.avatar)
            }
        } else {
            txt_men_lg.visibility = View.VISIBLE
            cns_men_profile.visibility = View.GONE
        }
    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (drw_ori.isDrawerOpen(Gravity.START)) {
            drw_ori.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new configuration to the drawer toggle so its indicator stays correct.
        actionBarDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // crash reporting config
        val crashlyticsKit = Crashlytics.Builder()
        // Builds a Crashlytics kit with its core enabled and starts Fabric with it at the top of
        // onCreate, before the rest of the setup.
        val crashlyticsCore = CrashlyticsCore.Builder()
        crashlyticsCore.disabled(false)
        crashlyticsKit.core(crashlyticsCore.build())
        Fabric.with(this, crashlyticsKit.build())

        // subscribe fcm topic
        FirebaseMessaging
            .getInstance()
            .subscribeToTopic("all")
            .addOnCompleteListener(
                OnCompleteListener<Void> { task ->
                    if (!task.isSuccessful) {
                        // The exception, if any, goes to logError, and the lambda returns before
                        // logging success.
                        task.exception?.logError()
                        return@OnCompleteListener
                    }
                    "FCM TOPIC ALL REGISTERED".logError()
                }
            )

        // get fcm token
        if (settingsHelper.token.isNotEmpty() || settingsHelper.isLoginUser) {
            // Requests the token if either a stored token exists or the login flag is set, while
            // the NewFCM handler needs both. The presenter receives the token only when the task
            // succeeds and the token is non-null.
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(
                    OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            task.exception?.logError()
                            return@OnCompleteListener
                        }
                        val token = task.result?.token
                        token?.run {
                            presenter.sendFCM(this)
                        }
                    }
                )
        }

        // splash screen
        Intent(applicationContext, SplashView::class.java).apply {
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. The splash is
            // launched before this activity's own layout is set.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.run {
            startActivity(this)
        }
        setContentView(R.layout.origin_view)

        setupToolbar()
        setupMenu()

        // When offline, onCreate stops here: the presenter never starts, the user is not loaded
        // and the launch intent is not examined, but the toolbar and menu are already wired.
        if (!isInternet()) return

        // presenter
        presenter.start()

        // load user data
        presenter.getUserDatabase()
        // Runs last, after the user load has been requested, and checks only the intent this
        // activity was created with.
        intentHandler(intent)
    }

    override fun onDestroy() {
        // Releases the presenter before the base class tears down the activity.
        presenter.destroy()
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the toggle indicator with the drawer's state after the activity is restored.
        actionBarDrawerToggle.syncState()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so the sayBus handlers receive events only between
        // onStart and onStop.
        this.registerBus()
    }

    override fun onStop() {
        super.onStop()
        this.unRegisterBus()
    }

    /**
     * After a login event, reloads the user on the main thread so the drawer shows the new
     * profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayBus(logged: BusAuth.Logged) {
        presenter.getUserDatabase()
    }

    /**
     * Registration triggers the same user reload as login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayBus(registered: BusAuth.Registered) {
        presenter.getUserDatabase()
    }

    /**
     * Runs on a background thread and resends the new token only when both a stored token and the
     * login flag are present.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun sayBus(newFcm: NewFCM) {
        if (settingsHelper.token.isNotEmpty() && settingsHelper.isLoginUser) {
            presenter.sendFCM(newFcm.fcm)
        }
    }
}
