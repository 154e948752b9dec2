package com.ralbevio.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ralbevio.R

/**
 * Loading dialog: a spinner, with the message below it when one is given.
 */
class MessageDialog(context: Context?, message: String? = null) : Dialog(context!!, R.style.CommontDialogStyle) {

    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            message?.let { addView(TextView(context).apply { text = it }) }
        }
        setContentView(content)
    }
}
