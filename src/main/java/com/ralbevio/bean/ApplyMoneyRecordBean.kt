/*
 * Wraps one page of RecordList rows with page_count, a string row_count and string money totals.
 * Each row implements MultiItemEntity so the BaseRecyclerViewAdapterHelper multi-type adapters can
 * list it.
 */
package com.ralbevio.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ApplyMoneyRecordBean(
    val list: List<RecordList>,
    val page_count: Int,
    val row_count: String,
    val total_money: String,
    val total_service: String
) {
    data class RecordList(
        val addtime: String,
        val bank_info: String,
        val id: Int,
        val price: String,
        val reason: String,
        val status: String
    ):MultiItemEntity{
        /**
         * Every row returns type 0, so an adapter sees a single view type.
         */
        override val itemType: Int
            get() = 0

    }
}
