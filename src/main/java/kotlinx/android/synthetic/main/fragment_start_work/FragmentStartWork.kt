package kotlinx.android.synthetic.main.fragment_start_work

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbevio.R
import com.ralbevio.banner.BaseFragment

val BaseFragment.srf_view: SwipeRefreshLayout get() = findCachedView(R.id.srf_view) as SwipeRefreshLayout
val BaseFragment.rv_view: RecyclerView get() = findCachedView(R.id.rv_view) as RecyclerView
