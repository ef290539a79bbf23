/*
 * Payload-free singleton event; its type is the whole message.
 */
package com.telnodex.android.common.bus

object Sort
