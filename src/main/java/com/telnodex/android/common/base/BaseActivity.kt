/*
 * Base for activities: it passes the base context through LocaleHelper.setLocale before attaching
 * it, and calls setLocale on the activity again after each configuration change.
 */
package com.telnodex.android.common.base

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.telnodex.android.common.helper.LocaleHelper

abstract class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.setLocale(this)
    }
}
