/*
 * Shows the user's withdrawal records as a paged list. initData attaches the adapter to the
 * RecyclerView, then hands the adapter, the list and the SwipeRefreshLayout to PageLoader. Both
 * the refresh gesture and the loader's own callback call initListeners, which requests the page in
 * pageLoader.page and feeds the returned list back through onDataLoaded.
 */
package com.ralbevio.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.misc.PageLoader
import com.ralbevio.net.Resource
import com.ralbevio.ui.adapter.ApplyMoneyRecordRvAdapter
import com.ralbevio.viewmodel.OrderViewModel

/**
 * 提现记录
 */
class ApplyMoneyRecordActivity : BaseActivity() {

    private lateinit var viewModel: OrderViewModel
    private val pageLoader: PageLoader by lazy {
        PageLoader()
    }

    private val adapter by lazy {
        // Starts empty; rows come in through pageLoader after each successful response.
        ApplyMoneyRecordRvAdapter(mutableListOf<MultiItemEntity>())
    }

    companion object ApplyMoneyRecordActivityStarter {

        fun start(context: Context) {
            val intent = Intent(context, ApplyMoneyRecordActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun initViews() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_check).text = "提现记录"
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ApplyMoneyRecordActivity)
            adapter = this@ApplyMoneyRecordActivity.adapter
        }
        // A pull to refresh goes through pageLoader.refresh, which is given the same request
        // callback as bind.
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener {
            pageLoader.refresh {
                initListeners()
            }
        }
        pageLoader.bind(adapter, findViewById<RecyclerView>(R.id.mRecyclerView), findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)) {
            initListeners()
        }
    }

    /**
     * Despite its name, this method issues the records request for pageLoader.page.
     * ViewModelProviders returns the same OrderViewModel on every call for this activity.
     */
    override fun initListeners() {
        viewModel = ViewModelProviders.of(this@ApplyMoneyRecordActivity).get(OrderViewModel::class.java)
        // The returned LiveData is observed with this activity as lifecycle owner, so its updates
        // stop reaching this observer once the activity is destroyed.
        viewModel.getApplyMoneyRecords(
                "2",
                pageLoader.page.toString()
        ).observe(
            this@ApplyMoneyRecordActivity,
            Observer { result ->
                if (result.code == Resource.SUCCESS && result.data != null) {
                    val list = result.data.list

                    // The size of this page is passed along with it. On a failure code or null
                    // data, onDataLoaded is not called at all.
                    pageLoader.onDataLoaded(list, list.size)
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_money_record
    }
}
