/*
 * Immutable record of one content item with numeric ids and flags, title and text; data class
 * gives value equality and copy().
 */
package com.ralbevio.bean

data class AppProtocolContentBean(
    val addtime: Int,
    val article_cat_id: Int,
    val content: String,
    val detail: String,
    val id: Int,
    val image: String,
    val is_delete: Int,
    val location: Int,
    val sort: Int,
    val store_id: Int,
    val title: String
)
