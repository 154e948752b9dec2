package com.ralbevio.bean

/**
 * socket 消息 @bean
 */
class SocketMessageBean(
    val is_now: Int,
    val order_id: Int,
    val pay_price: String,
    val send_time: String,
    val time: String,
    val type: String
)
