/*
 * A full-screen splash activity that closes itself five seconds after creation unless a NewUpdate
 * event reports an available update. registerBus and unRegisterBus are paired in onStart and
 * onStop, so sayBus can only run while the activity is started. An update clears isExit, which
 * turns the pending delayed finish into a no-op, then flips the layout to its second child showing
 * the new version and changelog. From there only the skip button closes the screen, because back
 * presses are swallowed.
 */
package com.telnodex.android.module.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import com.telnodex.android.R
import com.telnodex.android.common.base.BaseActivity
import com.telnodex.android.common.bus.NewUpdate
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.unRegisterBus
import kotlinx.android.synthetic.main.splash_view.*
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class SplashView : BaseActivity() {

    private val handler = Handler()
    /**
     * Starts true so the timed close goes ahead; only sayBus sets it false, and nothing sets it
     * back.
     */
    private var isExit = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to come before setContentView, or the platform throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.splash_view)

        txt_spl_version.text = "2.0.10"


        // The runnable keeps the activity referenced until it runs; it checks isExit at run time,
        // so an update shown within the five seconds keeps the screen open.
        handler.postDelayed({
            if (isExit)
                finish()
        }, 5000)
    }

    override fun onStart() {
        super.onStart()
        registerBus()
    }

    override fun onStop() {
        super.onStop()
        unRegisterBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayBus(update: NewUpdate) {
        // With no update, the splash closes at once rather than waiting for the timer.
        if (!update.isAvailable) {
            finish()
            return
        }
        isExit = false
        // Child 1 of flp_spl is the update panel; child 0 is whatever the layout shows first.
        flp_spl.displayedChild = 1
        txt_spl_version_lable.text =
            String.format(getString(R.string.str_release_note_format), update.updateInfo.version)
        txt_spl_release_note.text = update.updateInfo.changelog
        btn_spl_skip.setOnClickListener {
            finish()
        }
        btn_spl_update.setOnClickListener {
            // Any link that fails to parse still yields a Uri, so the resolveActivity check is
            // what prevents starting an intent no installed app can handle.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(update.updateInfo.link))
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Leaving this empty and not calling super keeps the user on the screen until the timer, the
     * skip button or an event closes it.
     */
    override fun onBackPressed() {
        // disable back button
    }
}
