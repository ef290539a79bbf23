package com.telnodex.android.di

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * This is a Dagger module. We use this to pass in the context dependency to the
 * [ClassModule]
 */
@Module(includes = arrayOf(ClassModule::class))
class AppModule(val context: Context) {

    /**
     * Expose the context to the components graph
     */
    @Singleton
    @Provides
    fun context(): Context = context

}
