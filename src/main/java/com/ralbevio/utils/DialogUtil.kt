/*
 * Shows app dialogs from a shared object that keeps the last MessageDialog and BindWxDialog in
 * fields, so later calls can reuse, check or dismiss them. Confirm dialogs dismiss themselves
 * before calling the DialogCallback. The back key listeners dismiss the dialog but return false,
 * so the dialog's own back handling still runs.
 */
package com.ralbevio.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import com.ralbevio.ui.widget.AttestationDialog
import com.ralbevio.ui.widget.BindWxDialog
import com.ralbevio.ui.widget.MessageDialog

object DialogUtil {

    private var bindWxDialog: BindWxDialog? = null
    private var dialog: MessageDialog? = null

    /*** 显示MessageDialog*  */
    fun showDialog(context: Context?): MessageDialog? {
        // Always builds a new dialog and replaces the stored one without dismissing it.
        dialog = null
        dialog = MessageDialog(context)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
        dialog!!.setOnKeyListener(BackDismissListener)
        return dialog
    }

    /*** 显示MessageDialog*  */
    fun showDialogWithMessage(context: Context?, message: String): MessageDialog? {
        // An existing dialog is reused, so message is ignored whenever one is stored. A dialog
        // closed by back or by an outside touch stays stored and is shown again with its old text.
        if (dialog == null) {
            dialog = MessageDialog(context, message)
        }
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
        dialog!!.setOnKeyListener(BackKeyDismissListener)
        return dialog
    }

    /*** 关闭MessageDialog*  */
    fun dismissDialog() {
        // The field is cleared only when the dialog is showing.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * Each button's listener dismisses the dialog first, then calls onConfirm or onCancel.
     */
    fun showConfirmDialog(activity: Activity, title: String, message: String, negativeText: String, positiveText: String, callback: DialogCallback) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(positiveText, PositiveClickListener(callback))
        alertDialog.setNegativeButton(negativeText, NegativeClickListener(callback))
        alertDialog.show()
    }

    fun showAttestationDialog(context: Context, isChecking: Boolean) {
        val dialog = AttestationDialog(context, isChecking)
        dialog.show()
        if (isChecking) {
            // The button text is set only while the check is under way.
            dialog.setButtonText("审核中")
        }
    }


    fun showBindWxDialog(context: Context, imageUrl: String?, content: String?) {
        // A call while one is showing is ignored, and its image and content are dropped.
        if (bindWxDialog != null && bindWxDialog!!.isShowing) {
            return
        }
        // The instance is kept so that the next call can check whether it is still showing.
        bindWxDialog = BindWxDialog(context)
        bindWxDialog?.setCanceledOnTouchOutside(true)
        bindWxDialog?.show()
        bindWxDialog?.bindData(imageUrl, content)
    }

    interface DialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    private class PositiveClickListener(private val callback: DialogCallback) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            callback.onConfirm()
        }
    }

    class NegativeClickListener(private val callback: DialogCallback) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            callback.onCancel()
        }
    }

    private object BackDismissListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
            }
            return false
        }
    }

    private object BackKeyDismissListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
            }
            return false
        }

    }
}
