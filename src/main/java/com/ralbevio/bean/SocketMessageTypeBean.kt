package com.ralbevio.bean

/**
 * socket 消息类型 @bean
 */
class SocketMessageTypeBean(
    val event: Int
)
