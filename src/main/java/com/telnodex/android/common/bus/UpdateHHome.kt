package com.telnodex.android.common.bus

/**
 * Stateless singleton event with no fields, identified only by its type.
 */
object UpdateHHome
