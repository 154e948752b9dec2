package com.ralbevio.utils

import java.security.MessageDigest

object HashUtils {

    /** Lower-case hex MD5. */
    fun hash(text: String): String = hash(text.toByteArray())

    fun hash(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
