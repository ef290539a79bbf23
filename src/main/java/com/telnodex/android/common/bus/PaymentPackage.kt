/*
 * Stateless singleton event; receivers can only react to its arrival.
 */
package com.telnodex.android.common.bus

object PaymentPackage
