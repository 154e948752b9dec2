/*
 * Wraps one page of MyLists rows with integer page_count and row_count, unlike
 * ApplyMoneyRecordBean's string count. Each row implements MultiItemEntity for
 * BaseRecyclerViewAdapterHelper multi-type adapters.
 */
package com.ralbevio.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class BalanceStateBean(
    val list: List<MyLists>,
    val page_count: Int,
    val row_count: Int
) {
    data class MyLists(
        val addtime: String,
        val is_enter: Int,
        val is_now: Int,
        val order_id: Int,
        val order_no: String,
        val origin_address: String,
        val pay_price: String,
        val status: Int,
        val status_name: String,
        val terminus_address: String
    ):MultiItemEntity{
        /**
         * Always 0, so every row maps to one adapter view type.
         */
        override val itemType: Int
            get() = 0

    }
}
