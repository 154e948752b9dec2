/*
 * Shows each OrderRouteBean.Via as a row with its address and its name, plus a marker view whose
 * background depends on the via's status.
 */
package com.ralbevio.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbevio.R
import com.ralbevio.bean.OrderRouteBean
import com.ralbevio.logNonNull

class ComponyRvAdapter(info: MutableList<OrderRouteBean.Via>) : BaseQuickAdapter<OrderRouteBean.Via, BaseViewHolder>(R.layout.item_rv_list_compony) {

    private var vias = info

    /**
     * Registers the cancel, submit, phone and navigation views, so taps on them go to the
     * adapter's child click listener instead of counting as a row click.
     */
    init { addChildClickViewIds(R.id.tv_cancel, R.id.tv_submit, R.id.iv_tel_one, R.id.iv_navi_one) }

    override fun convert(helper: BaseViewHolder, item: OrderRouteBean.Via) {
        helper.setText(R.id.tv_address, item.address)
                .setText(R.id.tv_name, item.via_name)
        val view = helper.getView<View>(R.id.view)
        logNonNull(item.status)
        // Only status "2" gets the normal background. Any other status, null included, gets the red
        // point.
        if (item.status == "2") {
            view.setBackgroundResource(R.drawable.shape_main_tab_bg_normal)
        } else {
            view.setBackgroundResource(R.drawable.shape_home_item_point_redl)
        }
    }
}
