/*
 * A button that puts itself into a 60-second cooldown, showing the seconds left and enabling
 * itself again when time runs out. startTimer disables it, swaps the background and starts a
 * CountDownTimer whose ticks rewrite the label each second. onFinish, or a call to reset, restores
 * the enabled look and the re-fetch label. reset expects startTimer to have run first, because it
 * cancels the stored timer.
 */
package com.ralbevio.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import com.ralbevio.R

class CountDownTimerButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : android.widget.Button(context, attrs, defStyleAttr) {

    private var timer: CountDownTimer? = null

    companion object {
        private var TOTAL_MILLIS: Long = 60 * 1000
        private var INTERVAL: Long = 1000
    }

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.CountDownTimerButton).recycle()
        setBackgroundResource(R.drawable.shape_button_checked)
        setTextColor(Color.parseColor("#FFFFFF"))
    }

    fun reset() {
        timer!!.cancel()
        setText(R.string.reget_sms_code)
        setTextColor(Color.parseColor("#FFFFFF"))
        isEnabled = true
        setBackgroundResource(R.drawable.shape_button_checked)
    }

    fun startTimer() {
        isEnabled = false
        setBackgroundResource(R.drawable.shape_main_tab_bg_normal)

        // Each call makes a new timer and overwrites this reference, so reset cancels only the
        // latest one.
        timer = object : CountDownTimer(TOTAL_MILLIS, INTERVAL) {
            override fun onFinish() {
                setText(R.string.reget_sms_code)
                setTextColor(Color.parseColor("#FFFFFF"))
                isEnabled = true
                setBackgroundResource(R.drawable.shape_button_checked)
            }

            @SuppressLint("StringFormatMatches")
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds come from integer division: 45,300 ms left gives 45 for the format
                // argument.
                text = context.getString(R.string.reget_sms_code_countdown, millisUntilFinished / INTERVAL)
                setTextColor(Color.parseColor("#FFFFFF"))
            }
        }.start()
    }
}
