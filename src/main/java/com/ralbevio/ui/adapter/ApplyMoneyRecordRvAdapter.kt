/*
 * Binds each money record row in item_money_record_rv to its status, its time and its amount, with
 * the amount shown as the price followed by 元.
 */
package com.ralbevio.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralbevio.R
import com.ralbevio.bean.ApplyMoneyRecordBean

class ApplyMoneyRecordRvAdapter(data: MutableList<MultiItemEntity>) : BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.item_money_record_rv) {

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every item must be an ApplyMoneyRecordBean.RecordList, because any other MultiItemEntity
        // throws ClassCastException at this cast.
        val listBean = item as ApplyMoneyRecordBean.RecordList
        helper.setText(R.id.tv_status, listBean.status)
                .setText(R.id.tv_time, listBean.addtime)
                .setText(R.id.tv_num, "${listBean.price}元")
    }
}
