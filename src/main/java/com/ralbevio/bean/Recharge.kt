/*
 * One entry of MyPriceInfoBean's recharge_list; money and sub_price are whole Int amounts.
 */
package com.ralbevio.bean

data class Recharge(
    val checked: Boolean,
    val id: Int,
    val money: Int,
    val sub_price: Int
)
