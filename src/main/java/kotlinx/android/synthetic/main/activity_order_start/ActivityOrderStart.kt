package kotlinx.android.synthetic.main.activity_order_start

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.chinalwb.slidetoconfirmlib.SlideToConfirm
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity

val BaseActivity.iv_back: ImageView get() = findCachedView(R.id.iv_back) as ImageView
val BaseActivity.ib_tel: ImageButton get() = findCachedView(R.id.ib_tel) as ImageButton
val BaseActivity.iv_tel_start: ImageView get() = findCachedView(R.id.iv_tel_start) as ImageView
val BaseActivity.iv_tel_end: ImageView get() = findCachedView(R.id.iv_tel_end) as ImageView
val BaseActivity.ib_my_location: ImageButton get() = findCachedView(R.id.ib_my_location) as ImageButton
val BaseActivity.iv_daohang: ImageView get() = findCachedView(R.id.iv_daohang) as ImageView
val BaseActivity.iv_daohang_end: ImageView get() = findCachedView(R.id.iv_daohang_end) as ImageView
val BaseActivity.slide_to_confirm: SlideToConfirm get() = findCachedView(R.id.slide_to_confirm) as SlideToConfirm
val BaseActivity.iv: ImageView get() = findCachedView(R.id.iv) as ImageView
val BaseActivity.tv_origin_adress: TextView get() = findCachedView(R.id.tv_origin_adress) as TextView
val BaseActivity.tv_terminus_address: TextView get() = findCachedView(R.id.tv_terminus_address) as TextView
val BaseActivity.tv_name_01: TextView get() = findCachedView(R.id.tv_name_01) as TextView
val BaseActivity.tv_name_02: TextView get() = findCachedView(R.id.tv_name_02) as TextView
