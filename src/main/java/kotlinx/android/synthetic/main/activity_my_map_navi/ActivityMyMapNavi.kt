package kotlinx.android.synthetic.main.activity_my_map_navi

import com.amap.api.navi.AMapNaviView
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity

val BaseActivity.mAMapNaviView: AMapNaviView get() = findCachedView(R.id.mAMapNaviView) as AMapNaviView
