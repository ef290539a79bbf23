/*
 * Groups two stateless singleton events, Logged and Registered, under one namespace class.
 */
package com.telnodex.android.common.bus

class BusAuth {
    object Logged
    object Registered
}
