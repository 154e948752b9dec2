package kotlinx.android.synthetic.main.activity_order_start_compony

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.MapView
import com.chinalwb.slidetoconfirmlib.SlideToConfirm
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity

val BaseActivity.map_view: MapView get() = findCachedView(R.id.map_view) as MapView
val BaseActivity.iv_back: ImageView get() = findCachedView(R.id.iv_back) as ImageView
val BaseActivity.ib_tel: ImageButton get() = findCachedView(R.id.ib_tel) as ImageButton
val BaseActivity.ib_my_location: ImageButton get() = findCachedView(R.id.ib_my_location) as ImageButton
val BaseActivity.tv_show_more: TextView get() = findCachedView(R.id.tv_show_more) as TextView
val BaseActivity.slide_to_confirm: SlideToConfirm get() = findCachedView(R.id.slide_to_confirm) as SlideToConfirm
val BaseActivity.iv: ImageView get() = findCachedView(R.id.iv) as ImageView
