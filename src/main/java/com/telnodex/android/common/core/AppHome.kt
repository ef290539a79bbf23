/*
 * Application class that initializes DBFlow, Google Maps and the Dagger component, then loads
 * three typefaces. It exposes the component and the fonts through lateinit companion fields, so
 * reading them before onCreate finishes throws UninitializedPropertyAccessException.
 */
package com.telnodex.android.common.core

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.multidex.MultiDexApplication
import com.google.android.gms.maps.MapsInitializer
import com.telnodex.android.R
import com.telnodex.android.di.AppComponent
import com.telnodex.android.di.AppModule
import com.telnodex.android.di.DaggerAppComponent
import com.raizlabs.android.dbflow.config.FlowManager

class AppHome : MultiDexApplication() {

    companion object {
        lateinit var component: AppComponent
        lateinit var normalFont: Typeface
        lateinit var mediumFont: Typeface
        lateinit var boldFont: Typeface
    }

    override fun onCreate() {
        super.onCreate()

        FlowManager.init(applicationContext)

        MapsInitializer.initialize(applicationContext)
        component = DaggerAppComponent.builder()
                .appModule(AppModule(applicationContext)).build()

        //initialize font
        normalFont = ResourcesCompat.getFont(applicationContext, R.font.font_normal)!!
        // getFont returns null when a font can't be loaded, and the !! then throws
        // NullPointerException during application startup.
        mediumFont = ResourcesCompat.getFont(applicationContext, R.font.font_medium)!!
        boldFont = ResourcesCompat.getFont(applicationContext, R.font.font_bold)!!
    }
}
