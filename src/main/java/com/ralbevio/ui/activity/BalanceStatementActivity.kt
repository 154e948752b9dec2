/*
 * Lists the balance statement as a paged list, built the same way as the withdrawal record screen.
 * initData binds the adapter, RecyclerView and SwipeRefreshLayout to PageLoader. Both the refresh
 * gesture and the loader's callback run initListeners, which asks OrderViewModel.getBalanceState
 * for pageLoader.page and passes each successful page to onDataLoaded.
 */
package com.ralbevio.ui.activity

import android.app.Activity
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
import com.ralbevio.ui.adapter.BalanceStateRvAdapter
import com.ralbevio.viewmodel.OrderViewModel

/**
 * 余额明细
 */
class BalanceStatementActivity : BaseActivity() {

    private lateinit var orderViewModel: OrderViewModel
    private val pageLoader: PageLoader by lazy {
        PageLoader()
    }

    private val adapter by lazy {
        // Begins empty and is filled by pageLoader from each loaded page.
        BalanceStateRvAdapter(mutableListOf<MultiItemEntity>())
    }

    companion object BalanceStatementActivityStarter {

        /**
         * Takes an Activity rather than a Context because startActivityForResult is an Activity
         * method. The caller's onActivityResult is invoked with request code 0 when this screen
         * finishes.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, BalanceStatementActivity::class.java)
            activity.startActivityForResult(intent, 0)
        }
    }

    override fun initViews() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_check).text = "收入明细"
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@BalanceStatementActivity)
            adapter = this@BalanceStatementActivity.adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener {
            pageLoader.refresh {
                initListeners()
            }
        }
        pageLoader.bind(adapter, findViewById<RecyclerView>(R.id.mRecyclerView), findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)) {
            initListeners()
        }
    }

    override fun initListeners() {
        // Looked up again on every request; the provider hands back the instance it already holds
        // for this activity, so repeated calls create no new view model.
        orderViewModel = ViewModelProviders.of(this@BalanceStatementActivity).get(OrderViewModel::class.java)
        // The first argument is left empty. The page is pageLoader.page as text.
        orderViewModel.getBalanceState(
                "",
                pageLoader.page.toString()
        ).observe(
            this@BalanceStatementActivity,
            Observer { result ->
                if (result.code == Resource.SUCCESS && result.data != null) {
                    val list = result.data.list

                    // A failure code or null data skips this call, leaving the loader without a
                    // result for that request.
                    pageLoader.onDataLoaded(list, list.size)
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_balance_statement
    }
}
