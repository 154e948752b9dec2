package kotlinx.android.synthetic.main.activity_complete_order

import android.widget.ImageButton
import android.widget.TextView
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.ui.widget.CountDownTimerButton
import com.ralbevio.ui.widget.VerifyCodeView

val BaseActivity.iv_back: ImageButton get() = findCachedView(R.id.iv_back) as ImageButton
val BaseActivity.tv_check: TextView get() = findCachedView(R.id.tv_check) as TextView
val BaseActivity.ver_code: VerifyCodeView get() = findCachedView(R.id.ver_code) as VerifyCodeView
val BaseActivity.tv_message: TextView get() = findCachedView(R.id.tv_message) as TextView
val BaseActivity.tv_daojishi: CountDownTimerButton get() = findCachedView(R.id.tv_daojishi) as CountDownTimerButton
val BaseActivity.call_phone: TextView get() = findCachedView(R.id.call_phone) as TextView
