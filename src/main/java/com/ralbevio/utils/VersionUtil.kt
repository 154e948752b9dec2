package com.ralbevio.utils

import kotlin.math.sign

object VersionUtil {

    /**
     * Compares dotted numbers part by part, a missing part counting as 0: -1 when version1 is
     * older, 1 when newer, 0 when equal.
     */
    fun compareVersion(version1: String, version2: String): Int {
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val diff = (parts1.getOrNull(i)?.toIntOrNull() ?: 0) - (parts2.getOrNull(i)?.toIntOrNull() ?: 0)
            if (diff != 0) return diff.sign
        }
        return 0
    }
}
