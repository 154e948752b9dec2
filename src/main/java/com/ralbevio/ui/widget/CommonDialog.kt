/*
 * A confirm dialog with two buttons, settable message text and confirm and cancel callbacks. The
 * layout is inflated when the object is built, so setContentText works before or after show.
 * onCreate attaches the layout, binds both buttons to the stored callbacks and sizes the window to
 * 270 dp wide, centered.
 */
package com.ralbevio.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.ralbevio.R
import com.ralbevio.utils.DensityUtil

class CommonDialog(context: Context) : Dialog(context,R.style.CommonDialogStyle) {

    /**
     * Both callbacks are lateinit and read only on click, so each must be set before its button is
     * tapped. Neither button dismisses the dialog itself, so the callback must do that.
     */
    lateinit var onClickListener:()->Unit
    lateinit var onCancelListener:()->Unit
    private val contentView: View? = LayoutInflater.from(this.context).inflate(R.layout.dialog_common, null)

    fun setContentText(s: String) {
        contentView?.findViewById<TextView?>(R.id.tv_content)?.apply {
            text = s
        }
    }

    fun setConfirmListener(listener: () -> Unit) {
        onClickListener = listener
    }

    fun setCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentView?.let { setContentView(it) }
        this.findViewById<AppCompatButton>(R.id.tv_yes).setOnClickListener {
            onClickListener()
        }
        this.findViewById<AppCompatButton>(R.id.tv_cancel).setOnClickListener { onCancelListener() }
        val attributes = this.window?.attributes
        attributes?.gravity = Gravity.CENTER
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.width = DensityUtil.dpToPx(270F, this.context)

        this.window?.attributes = attributes

    }
}
