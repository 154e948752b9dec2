package kotlinx.android.synthetic.main.activity_checking

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity

val BaseActivity.iv_back: ImageButton get() = findCachedView(R.id.iv_back) as ImageButton
val BaseActivity.btn_know: Button get() = findCachedView(R.id.btn_know) as Button
val BaseActivity.tv_check: TextView get() = findCachedView(R.id.tv_check) as TextView
