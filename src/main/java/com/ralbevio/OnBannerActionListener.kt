/*
 * Callback contract for retry, tab selection, cancel and finish events.
 */
package com.ralbevio

interface OnBannerActionListener {
    fun onRetry()
    fun onTabSelected(position: Int)
    fun onCancel()
    fun onFinish()
}
