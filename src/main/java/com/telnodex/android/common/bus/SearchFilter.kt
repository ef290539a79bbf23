/*
 * Event that wraps a single Search value for delivery to bus subscribers.
 */
package com.telnodex.android.common.bus

import com.telnodex.android.scheme.Search

class SearchFilter (val search: Search)
