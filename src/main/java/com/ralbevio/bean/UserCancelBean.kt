package com.ralbevio.bean

/**
 * socket 消息 用户取消订单 @bean
 */
class UserCancelBean
