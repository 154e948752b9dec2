/*
 * Shared top-level helpers: logging that forwards to j_2, number and string formatting, one
 * reusable toast, segment de-duplication and layout inflation. Most are independent of each other.
 * formatCount relies on roundOneDecimal, and showToastRes relies on showToast, which keeps the
 * current toast in Constants.toast.
 */
package com.ralbevio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.ralbevio.constant.Constants

import e.c.a.j_2

import java.math.BigDecimal

internal fun logNonNull(value: String?) {
    // A null value is skipped, so nothing reaches j_2.b.
    value?.let { j_2.b(it) }
}

internal fun logInfo(message: String) {
    j_2.a(message, *arrayOf<Any>())
}

internal fun logError(message: String) {
    j_2.b(message)
}


/**
 * Only strings with a '.' after the first character are trimmed. "12.500" becomes "12.5", and
 * "3.00" becomes "3." and then "3". "100" and ".50" come back unchanged.
 */
internal fun String.trimTrailingZeros(): String {
    val string = this
    return if (string.indexOf(".") > 0) {
        string.replace("0+?$".toRegex(), "").replace("[.]$".toRegex(), "")
    } else string
}

/**
 * Catches Throwable, so Errors as well as exceptions reach onError; with the default handler the
 * failure is dropped.
 */
internal fun tryOrHandle(
    onError: (Throwable) -> Unit = {},
    block: () -> Unit
) {
    try {
        block()
    } catch (e: Throwable) {
        onError(e)
    }
}

internal fun Context.showToastRes(@StringRes resId: Int) {
    showToast(this, getString(resId))
}

/**
 * Counts under 10,000, negatives included, are printed as-is. Larger counts are divided by 10,000
 * and rounded half-up to one place: 12345 gives "1.2万", and 99999 gives "10.0万".
 */
internal fun formatCount(count: Long): String {
    return if (count < 10_000) count.toString()
    else {
        val base = count / 10_000.0
        val rounded = roundOneDecimal(base, base)
        "${rounded}万"
    }
}

/**
 * A null list counts as empty.
 */
internal fun List<*>?.isNotEmptyList(): Boolean {
    return this?.isNotEmpty() == true
}


/**
 * Rounds double1 half-up to two places, so 2.345 becomes 2.35.
 */
internal fun roundTwoDecimals(double: Double, double1: Double):Double {
    val b1 = BigDecimal.valueOf(double1)
    var roundFactor = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
    return roundFactor.toDouble()
}

/**
 * Cancelling the toast kept in Constants.toast first makes a new message replace the visible one
 * instead of queueing behind it. The application context keeps the toast from referencing the
 * calling Activity.
 */
internal fun showToast(context: Context, message: String) {
    Constants.toast?.cancel()
    Constants.toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
    Constants.toast!!.show()
}


/**
 * Splits each string on ';', drops trailing empty segments and gathers all segments into a
 * HashSet. Duplicates across inputs collapse, but the output follows set order, not input order:
 * ["a;b;", "b;c"] yields a, b and c joined by ';'.
 */
fun mergeUniqueSegments(input: List<String>): String {
    val builder = StringBuilder()
    val seen = HashSet<String>()

    val tokens = input.map { line ->
        line.split(";").let { segments ->
            val lastNonEmptyIndex = segments.indexOfLast { it.isNotEmpty() }
            if (lastNonEmptyIndex >= 0) segments.take(lastNonEmptyIndex + 1) else emptyList()
        }.toTypedArray()
    }

    for (arr in tokens) {
        val unique = arr.filterNot { seen.contains(it) }
        seen.addAll(unique)
    }
    seen.forEach { token ->
        builder.append(token).append(";")
    }

    val lastSemicolon = builder.lastIndexOf(";")
    if (builder.length - 1 == lastSemicolon) {
        builder.deleteCharAt(lastSemicolon)
    }
    return builder.toString()
}


/**
 * 生成随机颜色的工具方法
 */
fun randomColorHex(): String {
    // Math.random() is below 1, so the value ranges from 0 to 0xFFFFFE, padded to six digits.
    return "#" + Integer.toHexString((Math.random() * 16777215).toInt()).padStart(6, '0')
}


inline fun Context.inflateView(@LayoutRes layRes: Int): View = LayoutInflater.from(this).inflate(layRes, null)
inline fun Context.inflateView(@LayoutRes layRes: Int, root: ViewGroup, attachToRoot: Boolean): View = LayoutInflater.from(this).inflate(layRes, root, attachToRoot)
internal fun roundOneDecimal(val1: Double,value:Double):Double{
    return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
}
