/*
 * View contract that exposes the presenter of type P it is paired with.
 */
package com.telnodex.android.common.base

interface BaseView<P> {
    val presenter: P
}
