/*
 * Runs the websocket service against the stub backend as the signed-in driver. Order events reach
 * EventBus subscribers, and setOrderInfo sends the driver's uid with the order and client ids.
 * After the backend drops every socket, the client reconnects and can send again.
 */
package com.ralbevio.websocket

import com.ralbevio.AppTest
import com.ralbevio.bean.SocketMessageTypeBean
import com.ralbevio.bean.UserCancelBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Test
import org.robolectric.Robolectric
import stubs.backend.StubBackend
import java.util.concurrent.CopyOnWriteArrayList

class OrderSocketClientTest : AppTest() {
    class Subscriber {
        /**
         * A copy-on-write list, so the test can read it while another thread adds event codes or
         * the cancel marker.
         */
        val got = CopyOnWriteArrayList<Any>()
        @Subscribe fun on(bean: SocketMessageTypeBean) { got += bean.event }
        @Subscribe fun on(bean: UserCancelBean) { got += "cancel" }
    }

    private fun place() = StubBackend.Point("李四", "13900000001", "socket路", 30.0, 120.0)
        .let { backend.placeOrder("13922223333", it, it, 20.0) }

    @Test
    fun connectsAsDriverDeliversEventsSendsOrderInfoAndReconnects() {
        val d = signIn()
        val sub = Subscriber().also { EventBus.getDefault().register(it) }
        // Counted before starting, since other tests' clients may still be connected.
        val sockets = backend.socketCount()
        val service = Robolectric.buildService(JWebSocketClientService::class.java).create()
        waitUntil { backend.socketCount() > sockets }
        // Giving the order to this driver with status 1 is expected to push event 2; cancelling it
        // is expected to push event 3 and a UserCancelBean.
        val order = place().apply { driver = d; status = 1 }
        waitUntil { 2 in sub.got }
        backend.cancelOrder(order.id)
        waitUntil { sub.got.containsAll(listOf(3, "cancel")) }

        val client = service.get().client
        client.setOrderInfo("7", "${order.id}")
        waitUntil { backend.socketMessages.any { it.contains("\"uid\":\"${d.uid}\",\"order_id\":\"${order.id}\"") && it.contains("\"client_uid\":\"7\"") } }

        backend.dropSockets()
        waitUntil { backend.socketCount() == 0 }
        // the client sends only once its own new socket is up (other tests' clients may reconnect too)
        waitUntil(20_000) { client.setOrderInfo("8", "${order.id}"); backend.socketMessages.any { it.contains("\"client_uid\":\"8\"") } }
        service.destroy()
        EventBus.getDefault().unregister(sub)
    }
}
