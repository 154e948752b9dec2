/*
 * A centered dialog that shows a QR image and a caption, with a button that saves the shown image
 * and closes the dialog. onCreate looks up the three views and bindData fills them. This means
 * bindData must follow show(): before that the views are null, and the safe calls make it do
 * nothing, including leaving the save button without a handler.
 */
package com.ralbevio.ui.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralbevio.R
import com.ralbevio.utils.AppDirs
import com.ralbevio.utils.ImageLoader

class BindWxDialog(context: Context) : Dialog(context, R.style.CommontDialogStyle) {
    private val rootView : View
    private var qrIv: ImageView?=null
    private var contentTv: TextView? = null
    private var saveBtn : Button? = null
    init {
        rootView=LayoutInflater.from(context).inflate(R.layout.dialog_bind_wx,null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        qrIv=rootView.findViewById<ImageView>(R.id.iv_er_code)
        contentTv=rootView.findViewById<TextView>(R.id.tv_content)
        saveBtn=rootView.findViewById<Button>(R.id.btn_save)
    }

    override fun show() {
        super.show()
        val attributes = window!!.attributes
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Unlike the bottom dialog, this one wraps its content and sits in the middle of the
        // screen.
        attributes.gravity = Gravity.CENTER
        window!!.decorView.setPadding(0, 0, 0, 10)
        window!!.attributes = attributes
    }

    @SuppressLint("CheckResult")
    fun bindData(
            imageUrl: String?,contentStr:String?) {
        qrIv?.let {
            ImageLoader.loadUrl(context, imageUrl, it)
        }
        contentTv?.let{
            it.text=contentStr
        }
        // The handler reads the bitmap from the ImageView when clicked, so it saves whatever has
        // been drawn by then, with the fixed argument wx_image.
        saveBtn?.setOnClickListener {
            AppDirs.saveImage(AppDirs.getBitmap(qrIv),"wx_image",context)
            dismiss()
        }
    }
}
