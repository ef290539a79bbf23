/*
 * Declares the shared objects handed out: context, JSON parser, image loader, configured Retrofit
 * instance and settings helper.
 */
package com.telnodex.android.di

import android.content.Context

import com.google.gson.Gson
import com.telnodex.android.common.helper.SettingsHelper
import com.squareup.picasso.Picasso

import retrofit2.Retrofit

interface AppComponent {

    fun provideContext(): Context

    fun provideGson(): Gson

    fun providePicasso(): Picasso

    fun provideRetrofit(): Retrofit

    fun provideSettings(): SettingsHelper

}
