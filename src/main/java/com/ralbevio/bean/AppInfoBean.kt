/*
 * Holds app update details, all as strings, plus a list of Article entries.
 */
package com.ralbevio.bean

class AppInfoBean(
    val app_download: String,
    val app_version: String,
    val is_force: String,
    val app_md5: String,
    val article_list:List<Article>
)
