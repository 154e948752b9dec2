/*
 * Immutable socket message holding identifiers, type strings, text content and a lat/lng position,
 * compared by value.
 */
package com.ralbevio.bean

data class WebSocketBean(
    val link_type: String,
    val user_type: String,
    val type: String,
    val uid: String,
    val order_id: String,
    val content: String,
    val lat: Double,
    val lng: Double,
    val client_uid: String
)
