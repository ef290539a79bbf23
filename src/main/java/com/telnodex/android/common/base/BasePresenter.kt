/*
 * Presenter contract that holds its view only weakly, plus a model and a destroy hook.
 */
package com.telnodex.android.common.base

import java.lang.ref.WeakReference

interface  BasePresenter<V, M> {
    val viewLayer: WeakReference<V>
    val modelLayer: M
    fun destroy()
}
