package com.telnodex.android.common.bus

/**
 * Field-less markers; Sort is declared in this file next to Filter.
 */
object Filter

object Sort
