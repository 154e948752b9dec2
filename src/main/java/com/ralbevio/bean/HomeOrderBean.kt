/*
 * Holds the home screen's data: account and review fields, audio prompts, banners, the current
 * order, a paged order list and a booked order. The three order types implement MultiItemEntity,
 * and each returns one of the companion's constants as its item type, so one multi-type list can
 * hold rows of all three kinds.
 */
package com.ralbevio.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeOrderBean(
        val audio: String,
        val banner_list: List<Banner>,
        val head_img: String,
        val is_audit: Int,
        val is_open: Int,
        val name: String,
        val now_order: NowOrder,
        val order_list: OrderList,
        val order_num: Int,
        val pet_status: Int,
        val reason: String,
        val register_time: String,
        val warn_audio: String,
        val warn_price: String,
        val pet_name: String,
        val driver_mobile: String,
        val yuyue_order: YuyueOrder
) {
    // Item types used by the multi-type order list
    companion object {
        /**
         * The values 0, 1 and 2 must stay distinct, because the item type is the only thing that
         * tells the three kinds of row apart.
         */
        val NOW_ORDER = 0
        /**
         * This is a var with a private setter, so only code inside HomeOrderBean can reassign it.
         * Every other caller can only read it.
         */
        var NORMAL_ORDER = 1
            private set
        var YUYUE_ORDER = 2
            private set
    }

    data class NowOrder(
            val distance: Double,
            val id: Int,
            val is_now: Int,
            val is_enter: String,
            val origin: String,
            val send_time: String,
            val client_uid: String
    ) : MultiItemEntity {
        /**
         * The custom getter reads NOW_ORDER on each access rather than storing a copy in the
         * instance.
         */
        override val itemType: Int get() {
            return NOW_ORDER
        }
    }

    data class YuyueOrder(
            val distance: Double,
            val id: Int,
            val is_now: Int,
            val origin: String,
            val is_enter: String,
            val send_time: String,
            val client_uid: String
    ) : MultiItemEntity {
        /**
         * YuyueOrder has the same fields as NowOrder but reports the booked-order type.
         */
        override val itemType: Int get() {
            return YUYUE_ORDER
        }
    }

    /**
     * Pairs one page of rows in list with the paging totals page_count and row_count.
     */
    data class OrderList(
            val list: List<ListBean>,
            val page_count: Int,
            val pay_type_list: List<PayType>,
            val row_count: Int
    )

    data class ListBean(
            val addtime:

            String, val apply_delete: String,
            val before_pay: String,
            val before_time: String,
            val distance: Double,
            val is_comment: String,
            val is_hand: Int,
            val is_now: String,
            val is_pay: String,
            val is_enter: String,
            val is_upstairs: Int,
            val order_id: Int,
            val order_no: String,
            val origin: String,
            val origin_add: String,
            val pay_price: String,
            val pay_type: String,
            val pet: Pet,
            val status: String,
            val terminus: String,
            val terminus_add: String,
            val total_price: String,
            val type: String
    ) : MultiItemEntity {
        /**
         * Each ListBean row reports whatever NORMAL_ORDER holds at the moment it is read.
         */
        override val itemType: Int get() {
            return NORMAL_ORDER
        }
    }

    data class Pet(
            val info: String,
            val pic: String
    )

    data class PayType(
            val icon: String,
            val name: String,
            val payment: Int
    )

    data class Banner(
            val page_url: String,
            val pic_url: String,
            val title: String
    )
}
