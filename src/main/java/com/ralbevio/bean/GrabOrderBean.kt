package com.ralbevio.bean

/**
 *抢单参数 @bean
 */
data class GrabOrderBean(
    val client_uid: String,
    val order_id: String
)
