/*
 * Holds the HTTP and websocket base endpoints and an active flag in one shared, mutable singleton.
 */
package com.ralbevio.net

object AppConfig {
    var baseUrl: String = "https://app.backend.example/"

    var socketUrl: String = "wss://app.backend.example/wss"

    var active: Boolean = false
}
