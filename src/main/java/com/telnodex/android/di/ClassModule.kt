/*
 * Supplies single shared instances of Gson, Picasso and SettingsHelper; Picasso is built from the
 * Context, which AppModule provides when it includes this module.
 */
package com.telnodex.android.di

import android.content.Context

import com.google.gson.Gson
import com.telnodex.android.common.helper.SettingsHelper
import com.squareup.picasso.Picasso

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ClassModule {

    @Singleton
    @Provides
    fun provideGson(): Gson = Gson()

    @Singleton
    @Provides
    fun providePicasso(context: Context): Picasso = Picasso.Builder(context).build()

    @Singleton
    @Provides
    fun settingsHelper(): SettingsHelper = SettingsHelper()
}
