package com.ralbevio.bean

/**
 *金额信息 接口 @bean
 */
data class MyPriceInfoBean(
    val cash: String,
    val cash_max: Double,
    val cash_min: Double,
    val is_sub: Int,
    val is_subscribe: Int,
    val list: List<MyList>,
    val money: String,
    val rate: Int,
    val recharge_list: List<Recharge>,
    val wechat_image: String,
    val wechat_text: String
)
