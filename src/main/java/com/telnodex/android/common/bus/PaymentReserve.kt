/*
 * Stateless singleton event with no payload, identified by its type alone.
 */
package com.telnodex.android.common.bus

object PaymentReserve
