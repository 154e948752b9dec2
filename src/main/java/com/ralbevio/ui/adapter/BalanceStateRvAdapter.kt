/*
 * Binds each balance row in item_balance_rv to one order: its number, time, status name, start and
 * end addresses, and paid amount.
 */
package com.ralbevio.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralbevio.R
import com.ralbevio.bean.BalanceStateBean

class BalanceStateRvAdapter(data: MutableList<MultiItemEntity>) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.item_balance_rv) {
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every item must be a BalanceStateBean.MyLists, because any other MultiItemEntity fails
        // this cast with ClassCastException.
        val listBean = item as BalanceStateBean.MyLists
        helper.setText(R.id.tv_num, listBean.order_no)
                .setText(R.id.tv_time, listBean.addtime)
                .setText(R.id.tv_status, listBean.status_name)
                .setText(R.id.tv_start, listBean.origin_address)
                .setText(R.id.tv_end, listBean.terminus_address)
                .setText(R.id.tv_money, "¥${listBean.pay_price}")
    }
}
