/*
 * Id and title pair, both kept as strings; AppInfoBean carries a list of these.
 */
package com.ralbevio.bean

data class Article(
    val id:String,
    val title:String
)
