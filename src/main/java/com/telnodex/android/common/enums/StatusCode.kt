package com.telnodex.android.common.enums

/**
 * HTTP status codes the presenters report; GatewayTimeout stands for a request that threw.
 */
enum class StatusCode(val code: Int) {
    GatewayTimeout(504)
}
