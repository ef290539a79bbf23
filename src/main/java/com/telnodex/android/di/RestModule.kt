package com.telnodex.android.di

import com.telnodex.android.common.helper.SettingsHelper

import dagger.Module
import dagger.Provides

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Module which provides all required dependencies about network
 */
@Module
// Safe here as we are dealing with a Dagger 2 module
@Suppress("unused")
class RestModule {

    /**
     * To pass in these arguments, we add them as dependencies to the Retrofit provider
     * and they will get passed in automatically
     */
    @Singleton
    @Provides
    fun retrofit(baseURL: String): Retrofit {

        // Connect, read and write each time out after 60 seconds, so a stalled request fails
        // within a minute per phase.
        val okHttpBuilder = OkHttpClient.Builder()
        okHttpBuilder.connectTimeout(60, TimeUnit.SECONDS)
        okHttpBuilder.readTimeout(60, TimeUnit.SECONDS)
        okHttpBuilder.writeTimeout(60, TimeUnit.SECONDS)
        val client = okHttpBuilder.build()

        val builder = Retrofit.Builder()
        builder.client(client)
        builder.baseUrl(baseURL)
        // Order matters: Retrofit uses the first factory that returns a converter, so this one
        // must come before Gson and hand non-empty bodies on to it.
        builder.addConverterFactory(nullResponse())
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    // Returns null for empty response bodies instead of handing them to the next converter
    fun nullResponse(): Converter.Factory = object : Converter.Factory() {
        // Inside the converter object below, this means the converter, so this function keeps a
        // reference to the factory.
        fun converterFactory() = this
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) = object : Converter<ResponseBody, Any?> {
            // Passing this factory as the one to skip makes Retrofit return the next converter
            // (Gson) instead of this one again.
            val nextResponseBodyConverter = retrofit.nextResponseBodyConverter<Any?>(converterFactory(), type, annotations)
            // Only an exact length of 0 gives null; an unknown length (-1) still goes to Gson.
            override fun convert(value: ResponseBody) = if (value.contentLength() != 0L) nextResponseBodyConverter.convert(value) else null
        }
    }


    /**
     * This unqualified String binding is the base URL passed to retrofit(); a second unqualified
     * String binding would clash with it.
     */
    @Singleton
    @Provides
    fun address(settingsHelper: SettingsHelper): String {
        return settingsHelper.api
    }


}
