/*
 * Stateless singleton event; because it is an object, every post is the same instance.
 */
package com.telnodex.android.common.bus

object BookingDone
