package com.ralbevio.utils

/**
 * The signed-in driver, read from the keys LoginActivity and the work fragments write.
 */
object UserSession {

    val token by PreferenceDelegate("USER_TOKEN", "")

    val uid by PreferenceDelegate("USER_UID", "")

    private val savedOrderState by PreferenceDelegate("USER_ORDER_STATE", "1")

    fun getOrderState(): String = savedOrderState

    /**
     * Signing out drops every stored preference, the order state included.
     */
    fun clear() {
        PreferenceDelegate.clear()
    }
}
