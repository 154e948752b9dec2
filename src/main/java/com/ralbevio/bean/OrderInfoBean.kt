/*
 * Holds the order detail response as immutable values with no logic of its own; the outer data
 * class carries the order fields, and four nested data classes group the origin, other, pet and
 * terminus parts.
 */
package com.ralbevio.bean

/**
 *describe: 订单详情响应数据 bean 对象
 */
data class OrderInfoBean(
    val addtime: String,//下单时间
    val before_pay: Int,
    val before_pay_money: String,
    val coupon_id: Int,
    val coupon_price: Int,
    val distance: String,
    val is_comment: Int,
    val is_pay: Int,
    val is_send: Int,
    val is_show_cancel: Int,
    val is_upstairs: Int,
    val is_with: Int,
    val order_id: Int,//订单id
    val order_no: String,//订单号
    val origin: Origin,
    val origin_addresss: String,
    val other: Other,
    val pay_price: String,
    val pay_type: String,
    val pet: Pet,//宠物信息
    val reason: String,
    val remark: Any,//备注
    val send_time: String,
    val status: Int,
    val status_name: String,//订单状态
    val terminus: Terminus,
    val terminus_address: String,
    val total_price: Double,
    val type: Int,
    val via_infos: List<Any>,
    val weight: String
) {
    /**
     * Has the same five string fields as Terminus; as a data class, equality compares all five.
     */
    data class Origin(
        val address: String,
        val address_no: String,
        val id: String,
        val mobile: String,
        val name: String
    )

    /**
     * address is typed Any, so readers must check its runtime type before using it.
     */
    data class Other(
        val address: Any,
        val address_no: String
    )

    /**
     * Pairs the pet's info text with its pic string.
     */
    data class Pet(
        val info: String,
        val pic: String
    )

    /**
     * Same shape as Origin but a separate type, so one can't be passed where the other is
     * expected.
     */
    data class Terminus(
        val address: String,
        val address_no: String,
        val id: String,
        val mobile: String,
        val name: String
    )
}
