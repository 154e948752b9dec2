package com.ralbevio.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/**
 * Code entry of CODE_LENGTH digits; the complete-listener gets the code once it is full.
 */
class VerifyCodeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var onComplete: ((String) -> Unit)? = null

    init {
        val editText = EditText(context)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == CODE_LENGTH) onComplete?.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnCompleteListener(listener: (String) -> Unit) {
        onComplete = listener
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
