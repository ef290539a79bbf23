package com.telnodex.android.common.base

import java.lang.ref.WeakReference

interface  BasePresenter<V, M> {
    /**
     * The view is held weakly, so the presenter does not keep it alive.
     */
    fun getViewLayer(): WeakReference<V>
    fun getModelLayer(): M
    fun destroy()
}
