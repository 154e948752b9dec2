/*
 * Pairs a string token with an integer uid; data class equality compares both fields.
 */
package com.ralbevio.bean

data class CheckOutBean(
    val token: String,
    val uid: Int
)
