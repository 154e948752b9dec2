/*
 * Turns order taking off when the page loads. If the shared "USER_ORDER_STATE" preference is "1",
 * it asks the server for status "2", and on success it shows a toast and stores "2".
 */
package com.ralbevio.startwork

import androidx.lifecycle.ViewModelProviders
import com.ralbevio.R
import com.ralbevio.banner.BaseFragment
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.utils.PreferenceDelegate
import com.ralbevio.viewmodel.OrderViewModel

class StopWorkFragment : BaseFragment() {
    private lateinit var viewModel: OrderViewModel
    /**
     * Uses the same key and default as StartWorkFragment, so each fragment reads what the other
     * wrote.
     */
    private var order_state by PreferenceDelegate("USER_ORDER_STATE", "1")

    override fun loadData() {
        // 仅在接单状态下关闭接单
        if (order_state == "1") {
            viewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
            viewModel.setOrderStatus("2").observe(this) {
                if (it.code == Resource.SUCCESS) {
                    activity?.let { act -> showToast(act, message = "关闭接单成功") }
                    order_state = "2"
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_stop_work

    override fun initViews() {
    }
}
