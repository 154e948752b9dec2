/*
 * Immutable token and uid pair with generated equals, hashCode and copy.
 */
package com.ralbevio.bean

data class UserLoginBean(
    val token: String,
    val uid: String
)
