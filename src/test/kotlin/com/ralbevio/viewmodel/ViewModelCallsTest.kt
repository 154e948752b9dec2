/*
 * Checks two view-model calls against the stub backend. An order's details come back mapped into
 * the info bean, and an unknown id shows the toast 订单不存在. An uploaded file is stored under the
 * name its returned url ends with.
 */
package com.ralbevio.viewmodel

import androidx.lifecycle.LiveData
import com.ralbevio.AppTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend.Point
import java.io.File

class ViewModelCallsTest : AppTest() {
    /**
     * Returns the first non-null value the LiveData emits, waiting on the observer added here.
     */
    private fun <T> await(data: LiveData<T>): T {
        var value: T? = null
        data.observeForever { value = it }
        waitUntil { value != null }
        return value!!
    }

    @Test
    fun orderInfoComesFromStub() {
        signIn()
        val o = backend.placeOrder("13911112222", Point("张三", "13911112222", "起点路1号", 30.0, 120.0, "1栋"),
            Point("李四", "13933334444", "终点路2号", 30.1, 120.1), 88.5, "柯基")
        val info = await(OrderViewModel().getOrderInfo("${o.id}")).data!!
        assertEquals(listOf(o.orderNo, "88.50", "张三", "1栋", "终点路2号", "柯基", "待接单"), listOf(info.order_no, info.pay_price,
            info.origin.name, info.origin.address_no, info.terminus_address, info.pet.info, info.status_name))
        OrderViewModel().getOrderInfo("999999")
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单不存在" }
    }

    @Test
    fun uploadStoresFileAndAnswersItsUrl() {
        signIn()
        val file = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val url = (await(UserViewModel().uploadFile(file.path)).data as Map<*, *>)["url"] as String
        // The url ends in -photo.jpg, and its part after /files/ is the key under which the
        // backend keeps the bytes.
        assertEquals("photo.jpg", url.substringAfterLast("-"))
        assertArrayEquals(file.readBytes(), backend.files[url.substringAfterLast("/files/")])
    }
}
