/*
 * A bottom dialog with one button that opens a verification screen and then closes itself. The
 * layout is inflated when the object is built. onCreate attaches it and wires the button, and
 * show() stretches the window to full width along the bottom. The isChecking flag picks both the
 * button's outline background and which activity the click starts. setButtonText restyles the
 * button only after onCreate has found it; any earlier call does nothing.
 */
package com.ralbevio.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ralbevio.R
import com.ralbevio.ui.activity.CheckingActivity
import com.ralbevio.ui.activity.DriverCheckActivity

// 去认证dialog
class AttestationDialog(context: Context, var isChecking:Boolean) : Dialog(context, R.style.CommontDialogStyle) {
    private val rootView : View
    private var checkButton: Button? = null

    init {
        rootView=LayoutInflater.from(context).inflate(R.layout.dialog_attestation,null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        checkButton=rootView.findViewById(R.id.btn_check)
        // isChecking is read here once and again on each click, so changing it later switches the
        // target activity but not this first background.
        if (isChecking){
            checkButton?.setBackgroundResource(R.drawable.shape_btn_line)
        }
        checkButton?.setOnClickListener {
            if (isChecking){
                CheckingActivity.start(context)
            }else{
                DriverCheckActivity.start(context)
            }
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val attributes = window!!.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.BOTTOM
        window!!.decorView.setPadding(0, 0, 0, 10)
        window!!.attributes = attributes
    }

    fun setButtonText(text:String){
        if (checkButton!=null) {
            checkButton?.text = text
            checkButton?.setTextColor(Color.parseColor("#F16622"))
            checkButton?.setBackgroundResource(R.drawable.shape_btn_line)
        }
    }
}
