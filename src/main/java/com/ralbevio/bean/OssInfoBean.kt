package com.ralbevio.bean

/**
 * OSS信息接口 @bean
 */
data class OssInfoBean(
    val AccessKeyId: String,
    val AccessKeySecret: String,
    val Expiration: String,
    val SecurityToken: String,
    val StatusCode: Int,
    val domain: String,
    val bucket_name: String,
    val dir: String,
    val callback: String
)
