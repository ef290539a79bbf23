package com.telnodex.android.module.origin

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.b_2

import c.a.a.a.d.a_2

import com.crashlytics.android.e.l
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

import io.fabric.sdk.android.c_2

import kotlinx.android.synthetic.main.origin_view.*

import org.greenrobot.eventbus.ThreadMode

class OriginView : BaseActivity(), OriginContract.View {

    private lateinit var actionBarDrawerToggle: b_2

    /**
     * Only ACTION_VIEW intents with data whose last path segment contains "password" open
     * LoginView; every other intent is ignored here.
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

        // The stored mode is written back, so any value other than HOST is normalised to PASSENGER
        // before the switch handler reads it.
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

        txt_men_lg.setOnClickListener { LoginView().show(supportFragmentManager, LoginView::class.java.name) }
        img_men_avatar.setOnClickListener {
            val bundle = Bundle()
            // "viewID" carries a ViewID ordinal, so reordering ViewID changes which screen
            // SecondView receives.
            bundle.putInt("viewID", ViewID.PROFILE.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txt_men_ae_home.setOnClickListener {
            // Login-gated items do nothing further when isLogin returns false.
            if (!isLogin(this@OriginView)) return@setOnClickListener
            a_2.a(this@OriginView, AEHomeView())
        }
        txt_men_full_name.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.PROFILE.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        img_men_exit.setOnClickListener { presenter.removeUser() }
        txt_men_switch.setOnClickListener {

            // Flips between PASSENGER and HOST; the branch bodies mirror setupMenu's and must stay
            // in step with them.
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
            if (!isLogin(this@OriginView)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.RESERVED.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txtMenFavorite.setOnClickListener {
            if (!isLogin(this@OriginView)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.FAVORITE.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txt_men_invoice.setOnClickListener {
            if (!isLogin(this@OriginView)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.INVOICE.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txt_men_booking.setOnClickListener {
            if (!isLogin(this@OriginView)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.BOOKING.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txt_men_package.setOnClickListener {
            if (!isLogin(this@OriginView)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.PACKAGE.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txt_men_search.setOnClickListener {
            SearchFilterFirst().show(supportFragmentManager, SearchFilterFirst::class.java.name)
        }
        txt_men_message.setOnClickListener {
            if (!isLogin(this@OriginView)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.MESSAGES.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txt_men_terms.setOnClickListener {
            // The terms page is settingsHelper.web plus a fixed page_id query.
            val url = "${settingsHelper.web}?page_id=3986"
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Without this check, a device with no handler for the URL would throw
            // ActivityNotFoundException.
            if (i.resolveActivity(packageManager) != null) {
                startActivityForResult(i, 1200)
            }
        }
        txt_men_contact.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.CONTACT.ordinal)
            bundle.putString("name", getString(R.string.str_contact))
            a_2.a(this@OriginView, SecondView(), bundle)
        }
        txt_men_exit.setOnClickListener { finish() }

        txt_men_houses.setOnClickListener {
            if (!isLogin(this@OriginView)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.H_HOUSES.ordinal)
            a_2.a(this@OriginView, SecondView(), bundle)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(bar_ori)
        supportActionBar?.d(true)
        supportActionBar?.e(false)
        supportActionBar?.f(true)
        // lateinit field set here; onPostCreate and onConfigurationChanged read it, so
        // setupToolbar must run in onCreate first.
        actionBarDrawerToggle = b_2(
            this@OriginView, drw_ori, bar_ori, R.string.app_name, R.string.app_name)
        drw_ori.a(actionBarDrawerToggle)
    }

    override val presenter = OriginPresenter(this)

    override fun receivedError(errorCode: Int, errorHelp: String?) {

    }

    override fun expiredToken() {
        // Resets both values that the FCM checks in onCreate and sayBus(NewFCM) read.
        settingsHelper.token = ""

        settingsHelper.isLoginUser = false
        // show login button
        txt_men_lg.visibility = View.VISIBLE
        cns_men_profile.visibility = View.GONE
        // show login button
        txt_men_lg.visibility = View.VISIBLE
        cns_men_profile.visibility = View.GONE
    }

    override fun receivedUser(user: User) {
        // The profile header is shown only while the login flag is set, whatever user object
        // arrives.
        if (settingsHelper.isLoginUser) {
            txt_men_lg.visibility = View.GONE
            cns_men_profile.visibility = View.VISIBLE
            txt_men_full_name.text = "${user.first_name} ${user.last_name}"

            // With an empty avatar the previous image is left in place.
            if (user.avatar.isNotEmpty()) {
                setImagePicasso(img_men_avatar, user.avatar)
            }
        } else {
            txt_men_lg.visibility = View.VISIBLE
            cns_men_profile.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        if (drw_ori.e(Gravity.START)) {
            drw_ori.a(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarDrawerToggle.a(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // crash reporting config
        val crashlyticsKit = com.crashlytics.android.a_2.a_3()
        val crashlyticsCore = l.d_2()
        crashlyticsCore.a(false)
        crashlyticsKit.a(crashlyticsCore.a())
        c_2.a(this, crashlyticsKit.a())

        // subscribe fcm topic
        com.google.firebase.messaging.a_2
            .a()
            .a("all")
            .a(
                com.google.android.gms.tasks.c_2<Void> { task ->
                    if (!task.e()) {
                        // The exception, if any, goes to a_2.a, and the lambda returns before
                        // logging success.
                        val e = task.a()
                        e?.run {
                            c.a.a.a.a.a_2.a(e)
                        }
                        return@c_2
                    }
                    c.a.a.a.a.a_2.a("FCM TOPIC ALL REGISTERED")
                }
            )

        // get fcm token
        if (settingsHelper.token.isNotEmpty() || settingsHelper.isLoginUser) {
            // Runs when either a token or the login flag is present, a looser condition than
            // sayBus(NewFCM), which needs both.
            FirebaseInstanceId.i().b()
                .a(
                    com.google.android.gms.tasks.c_2 { task ->
                        if (!task.e()) {
                            val e = task.a()
                            e?.run {
                                c.a.a.a.a.a_2.a(e)
                            }
                            return@c_2
                        }
                        // A null result is skipped, so sendFCM never gets null.
                        val tt = task.b()?.a()
                        tt?.run {
                            presenter.sendFCM(this)
                        }
                    }
                )
        }

        // splash screen
        Intent(applicationContext, SplashView::class.java).apply {
            // Needed because the start uses applicationContext, which is not an activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.run {
            // The splash is started before setContentView; this activity keeps building its layout
            // underneath.
            startActivity(this)
        }
        setContentView(R.layout.origin_view)

        setupToolbar()
        setupMenu()

        // Offline, the menu is already wired but the presenter is not started, the user is not
        // loaded and the launching intent is not handled.
        if (!isInternet(this)) return

        // presenter
        presenter.start()

        // load user data
        presenter.getUserDatabase()
        // Only the intent that created this activity is examined.
        intentHandler(intent)
    }

    override fun onDestroy() {
        // Presenter is torn down before the activity's own destroy.
        presenter.destroy()
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        actionBarDrawerToggle.b()
    }

    override fun onStart() {
        super.onStart()
        // Bus subscriptions are active only between onStart and onStop.
        this.registerBus()
    }

    override fun onStop() {
        super.onStop()
        this.unRegisterBus()
    }

    /**
     * Logged and Registered both reload the user from the database.
     */
    @org.greenrobot.eventbus.l(threadMode = ThreadMode.MAIN)
    fun sayBus(logged: BusAuth.Logged) {
        presenter.getUserDatabase()
    }

    @org.greenrobot.eventbus.l(threadMode = ThreadMode.MAIN)
    fun sayBus(registered: BusAuth.Registered) {
        presenter.getUserDatabase()
    }

    /**
     * Runs on a background thread, so sendFCM here is called off the main thread; it requires both
     * a token and the login flag.
     */
    @org.greenrobot.eventbus.l(threadMode = ThreadMode.BACKGROUND)
    fun sayBus(newFcm: NewFCM) {
        if (settingsHelper.token.isNotEmpty() && settingsHelper.isLoginUser) {
            presenter.sendFCM(newFcm.fcm)
        }
    }
}
