/*
 * Takes each line from the HTTP logging interceptor and drops empty lines and lines starting with
 * the listed header prefixes. Lines starting with { go to j_2.a on their own, and all other lines
 * go with an empty argument array.
 */
package com.ralbevio.net

import e.c.a.j_2

import okhttp3.logging.HttpLoggingInterceptor

object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        //过滤不需要解析的包头信息
        if(message.startsWith("Content")||message.startsWith("Empty")
                ||message.startsWith("Transfer")||message.startsWith("Date")
                ||message.startsWith("Server")||(message.length==0)||message.startsWith("Set-Cookie")){
            return
        }
        if(message.startsWith("{")){
            j_2.a(message)
            return
        }
        j_2.a(message, *arrayOf<Any>())
    }
}
