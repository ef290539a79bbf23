/*
 * Switches the language used for resource lookups by building a new Context whose configuration
 * carries a chosen locale. updateResources also changes the JVM default Locale as a side effect.
 * The given context is left unchanged, so callers must use the returned context. getLocale reads
 * the first locale on API 24 and later, and the single legacy locale field on older versions.
 */
package com.telnodex.android.common.helper

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import java.util.Locale

class LocaleHelper {

    companion object {
        private fun updateResources(context: Context, language: String): Context {
            val locale = Locale(language)
            Locale.setDefault(locale)

            // Copying the configuration keeps every other setting, such as orientation and
            // density, and changes only the locale.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)

            return context.createConfigurationContext(configuration)
        }

        fun getLocale(res: Resources): Locale {
            val config: Configuration = res.configuration

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.locales[0]
            } else {
                config.locale
            }
        }

        fun setLocale(context: Context): Context {
            // The language is fixed to "fa" here, while setNewLocale takes any language code.
            return updateResources(context, "fa")
        }

        fun setNewLocale(context: Context, language: String): Context {
            return updateResources(context, language)
        }
    }
}
