/*
 * One element of the list in MyPriceInfoBean, holding ten read-only fields; as a data class it
 * compares and copies by value.
 */
package com.ralbevio.bean

data class MyList(
    val bank_id: Int,
    val bank_name: String,
    val color: String,
    val id: Int,
    val logo: String,
    val mobile: String,
    val name: String,
    val number: Int,
    val pay_type: Int,
    val realname: String
)
