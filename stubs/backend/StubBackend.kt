// Stand-in for the app's server: the web/index.php?r=<route> JSON API, the order socket, the OSS upload endpoint and the APK download, in-process on 127.0.0.1.
package stubs.backend

import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.random.Random

/** Server -> driver socket messages, in one place to align with websocket.OrderSocketClient. */
object SocketMessages {
    const val NEW_ORDER = 2
    const val USER_CANCEL = 3
    fun newOrder(o: StubBackend.Order) = mapOf("event" to NEW_ORDER, "type" to "new_order", "order_id" to o.id,
        "is_now" to o.isNow, "pay_price" to money(o.price), "send_time" to o.sendTime, "time" to o.addtime)
    fun userCancel(o: StubBackend.Order) = mapOf("event" to USER_CANCEL, "type" to "user_cancel", "order_id" to o.id)
}

internal fun money(v: Double) = "%.2f".format(v)

class StubBackend : Dispatcher() {
    class Point(val name: String, val mobile: String, val address: String, val lat: Double, val lng: Double, val addressNo: String = "") {
        var status = "0"
    }
    class Order(val id: Int, val clientUid: String, val clientMobile: String, val origin: Point, val terminus: Point,
                val vias: List<Point>, val price: Double, val petInfo: String, val isNow: Int, val sendTime: String, val addtime: String) {
        val isEnter = if (vias.isEmpty()) 0 else 1
        val orderNo = "RB%06d".format(id)
        var status = 0
        var driver: Driver? = null
    }
    class Driver(val uid: Int, val mobile: String) {
        var token = ""; var name = ""; var headImg = ""; var petName = ""
        var isAudit = -1; var balance = 0.0; var orderState = "1"
        var openId: String? = null; var unionId: String? = null
        var lat = 0.0; var lng = 0.0
        val applications = mutableListOf<Map<String, String>>()
        val cashRecords = mutableListOf<CashRecord>()
    }
    class CashRecord(val id: Int, val price: Double, val payType: String, val userType: String, val cashType: String, val addtime: String) {
        var status = "待审核"
    }
    data class Banner(val title: String, val pic_url: String, val page_url: String)

    private val server = MockWebServer()
    private val gson = Gson()
    private val sms = mutableMapOf<String, String>()
    private val sts = mutableMapOf<String, String>()
    private val clients = mutableMapOf<String, Int>()
    private val sockets = mutableListOf<Sock>()
    private val open = setOf("app/passport/send-sms", "app/passport/login", "api/passport/get-update", "api/default/article")
    private val statusNames = mapOf(-1 to "已取消", 0 to "待接单", 1 to "待接宠", 2 to "已接宠", 3 to "运输中", 4 to "已到达", 5 to "已完成")

    val drivers = linkedMapOf<String, Driver>()
    val orders = linkedMapOf<Int, Order>()
    val articles = linkedMapOf("1" to ("用户协议" to "<p>司机须如实填写资料，按时接送宠物。</p>"),
        "2" to ("隐私政策" to "<p>我们仅为派单与结算使用您的位置与手机号。</p>"))
    val banners = CopyOnWriteArrayList<Banner>()
    /** Served under /files/<name>: uploads, the APK, the QR and banner images, sounds a test puts here. */
    val files = ConcurrentHashMap<String, ByteArray>()
    val uploads = CopyOnWriteArrayList<String>()
    val ossObjects = ConcurrentHashMap<String, ByteArray>()
    val ossCallbacks = CopyOnWriteArrayList<String>()
    val socketMessages = CopyOnWriteArrayList<String>()
    /** Routes the server is not answering: an HTTP status, or 0 for a connection dropped once the request is read. */
    val outages = ConcurrentHashMap<String, Int>()
    var appVersion = "2.0.2"
    var isForce = "0"
    var cashMin = 10.0
    var cashMax = 5000.0
    var wechatText = "长按保存二维码，微信扫码关注公众号后即可提现"
    var codeLength = 4
    val bucket = "upload-bucket"

    fun start(): StubBackend = apply {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        files["wechat-qr.png"] = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        files["banner.png"] = files.getValue("wechat-qr.png")
        banners += Banner("活动", "${baseUrl}files/banner.png", "")
    }
    fun stop() {
        dropSockets()
        server.shutdown()
    }
    /** The server drops every order socket (clients are expected to reconnect). */
    fun dropSockets() = synchronized(this) { sockets.toList() }.forEach { it.ws.close(1001, null) }
    val baseUrl get() = "http://127.0.0.1:${server.port}/"
    val socketUrl get() = "ws://127.0.0.1:${server.port}/wss"
    val apkName get() = "ralbevio-$appVersion.apk"
    val audioUrl get() = "${baseUrl}files/order.mp3"
    val warnAudioUrl get() = "${baseUrl}files/warn.mp3"
    val cancelAudioUrl get() = "${baseUrl}files/cancel.mp3"

    // ---- the other side's actions and inspectors ----
    @Synchronized fun smsCode(phone: String, type: String) = sms["$phone/$type"]
    @Synchronized fun driver(mobile: String) = drivers[mobile]
    @Synchronized fun socketCount() = sockets.size

    /** Server side of a login: the driver is created at first login; every login issues a new token. */
    @Synchronized fun signIn(mobile: String) = drivers.getOrPut(mobile) { Driver(drivers.size + 1, mobile) }.apply { token = UUID.randomUUID().toString() }

    @Synchronized fun approveDriver(mobile: String) = drivers[mobile]?.apply { isAudit = 1 }

    @Synchronized fun placeOrder(clientMobile: String, origin: Point, terminus: Point, price: Double, petInfo: String = "",
                                 isNow: Boolean = true, sendTime: String = now(), vias: List<Point> = emptyList()): Order {
        val o = Order(orders.size + 1, "${clients.getOrPut(clientMobile) { clients.size + 1 }}", clientMobile, origin, terminus,
            vias, price, petInfo, if (isNow) 1 else 0, sendTime, now())
        orders[o.id] = o
        push(SocketMessages.newOrder(o)) { s -> drivers.values.none { "${it.uid}" == s.uid && it.orderState == "2" } }
        return o
    }

    /** The client cancels before arrival; the driver on it gets the cancel event. */
    @Synchronized fun cancelOrder(orderId: Int): Boolean {
        val o = orders[orderId]?.takeIf { it.status in 0..3 } ?: return false
        o.status = -1
        o.driver?.let { d -> push(SocketMessages.userCancel(o)) { it.orderId == "${o.id}" || it.uid == "${d.uid}" } }
        return true
    }

    private fun push(msg: Map<String, Any?>, to: (Sock) -> Boolean) = sockets.filter(to).forEach { it.ws.send(gson.toJson(msg)) }

    // ---- HTTP ----
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.pathSegments.joinToString("/")
        return when {
            path == "wss" -> MockResponse().withWebSocketUpgrade(Sock(url.queryParameter("uid")
                ?: synchronized(this) { drivers.values.find { it.token == url.queryParameter("access_token") }?.uid?.toString() }))
            request.method == "PUT" -> synchronized(this) { ossPut(path, request) }
            path == "oss-callback" -> json(ossCallback(request.body.readUtf8()))
            path.startsWith("files/") -> files[path.removePrefix("files/")]?.let { MockResponse().setBody(Buffer().write(it)) }
                ?: MockResponse().setResponseCode(404)
            path == "web/index.php" -> outages[url.queryParameter("r") ?: ""]?.let {
                if (it == 0) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else MockResponse().setResponseCode(it)
            } ?: json(gson.toJson(synchronized(this) { api(url.queryParameter("r") ?: "", request) }))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
    private fun ok(data: Any = emptyMap<String, Any>()) = mapOf("code" to 0, "data" to data, "msg" to "ok")
    private fun fail(msg: String) = mapOf("code" to 1, "msg" to msg)
    private fun now(t: Long = System.currentTimeMillis()) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(t))
    private fun newCode() = (1..codeLength).joinToString("") { "${Random.nextInt(10)}" }
    private fun md5(b: ByteArray) = MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02x".format(it) }
    private fun km(d: Driver, p: Point) =
        if (d.lat == 0.0) 0.0 else Math.round(1112 * hypot(p.lat - d.lat, (p.lng - d.lng) * cos(Math.toRadians(d.lat)))) / 10.0
    private fun <T> page(all: List<T>, page: String?, row: (T) -> Any): Map<String, Any> {
        val n = (page?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return mapOf("list" to all.drop((n - 1) * PAGE).take(PAGE).map(row), "page_count" to (all.size + PAGE - 1) / PAGE, "row_count" to all.size)
    }

    private fun api(r: String, request: RecordedRequest): Map<String, Any?> {
        val url = request.requestUrl!!
        val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
            "http://form/?${request.body.readUtf8()}".toHttpUrl() else null
        val p = { name: String -> url.queryParameter(name) ?: form?.queryParameter(name) }
        val found = drivers.values.find { it.token.isNotEmpty() && it.token == p("access_token") }
        if (found == null && r !in open) return mapOf("code" to -1, "msg" to "当前未登录")
        p("lat")?.toDoubleOrNull()?.takeIf { it != 0.0 }?.let { found?.lat = it; found?.lng = p("lng")?.toDoubleOrNull() ?: 0.0 }
        val d = found ?: Driver(0, "")
        val own = orders[p("order_id")?.toIntOrNull()]?.takeIf { it.driver == d }
        return when (r) {
            "app/passport/send-sms" -> {
                val phone = p("content") ?: ""
                if (!phone.matches(Regex("1\\d{10}")) || p("type") !in listOf("1", "4")) fail("请输入正确的手机号")
                else { sms["$phone/${p("type")}"] = newCode(); ok() }
            }
            "app/passport/login" -> {
                val mobile = p("mobile") ?: ""
                if (p("code").isNullOrEmpty() || sms["$mobile/1"] != p("code")) fail("验证码错误")
                else { sms.remove("$mobile/1"); signIn(mobile).let { ok(mapOf("token" to it.token, "uid" to "${it.uid}")) } }
            }
            "api/passport/get-update" -> ok(mapOf("app_version" to appVersion, "app_download" to "${baseUrl}files/$apkName", "is_force" to isForce,
                "app_md5" to md5(files.getOrPut(apkName) { "ralbevio $appVersion".toByteArray() }),
                "article_list" to articles.map { (id, a) -> mapOf("id" to id, "title" to a.first) }))
            "api/default/article" -> articles[p("id")]?.let { ok(mapOf("id" to p("id")!!.toIntOrNull(), "title" to it.first, "content" to it.second)) }
                ?: fail("文章不存在")
            "app/order/order-center" -> {
                val mine = orders.values.filter { it.driver == d && it.status in 1..4 }
                ok(mapOf("name" to d.name, "driver_mobile" to d.mobile, "head_img" to d.headImg, "pet_name" to d.petName, "is_audit" to d.isAudit,
                    "banner_list" to banners.toList(), "audio" to audioUrl, "warn_audio" to warnAudioUrl,
                    "now_order" to head(mine.firstOrNull { it.isNow == 1 }, d), "yuyue_order" to head(mine.firstOrNull { it.isNow == 0 }, d),
                    "order_list" to page(orders.values.filter { it.status == 0 }.reversed(), p("page")) {
                        mapOf("order_id" to it.id, "order_no" to it.orderNo, "origin" to it.origin.address, "terminus" to it.terminus.address,
                            "pay_price" to money(it.price), "distance" to km(d, it.origin), "is_now" to it.isNow, "is_enter" to it.isEnter,
                            "status" to it.status, "pet" to mapOf("info" to it.petInfo, "pic" to ""))
                    }))
            }
            "app/order/take-order" -> {
                val o = orders[p("order_id")?.toIntOrNull()]
                when {
                    d.isAudit != 1 -> fail("请先完成司机认证")
                    o == null || o.status != 0 -> fail("订单已被抢或已取消")
                    else -> { o.driver = d; o.status = 1; ok(mapOf("client_uid" to o.clientUid, "order_id" to "${o.id}")) }
                }
            }
            "app/order/set-status" -> if (p("status") in listOf("1", "2")) { d.orderState = p("status")!!; ok() } else fail("状态错误")
            "app/order/detail" -> orders[p("order_id")?.toIntOrNull()]?.takeIf { it.driver == d || it.status == 0 }?.let { o ->
                ok(mapOf("order_id" to o.id, "order_no" to o.orderNo, "status" to o.status, "status_name" to statusNames[o.status], "type" to o.isEnter,
                    "addtime" to o.addtime, "send_time" to o.sendTime, "pay_price" to money(o.price), "total_price" to o.price,
                    "origin" to point(o.origin), "terminus" to point(o.terminus), "terminus_address" to o.terminus.address,
                    "pet" to mapOf("info" to o.petInfo, "pic" to ""), "via_infos" to o.vias.map(::point)))
            } ?: fail("订单不存在")
            "app/order/get-order-route" -> own?.let { o ->
                ok(mapOf("status" to o.status, "order_id" to "${o.id}", "user_cancel_mp3" to cancelAudioUrl, "user_info" to mapOf(
                    "address" to o.origin.address, "address_no" to o.origin.addressNo, "name" to o.origin.name, "mobile" to o.origin.mobile,
                    "origin_lat" to o.origin.lat, "origin_lng" to o.origin.lng, "order_mobile" to o.clientMobile,
                    "terminus_address" to o.terminus.address, "terminus_address_no" to o.terminus.addressNo, "terminus_name" to o.terminus.name,
                    "terminus_mobile" to o.terminus.mobile, "terminus_lat" to o.terminus.lat, "terminus_lng" to o.terminus.lng,
                    "via_infos" to o.vias.map {
                        mapOf("name" to it.name, "via_name" to it.name, "address" to it.address, "via_add_no" to it.addressNo,
                            "via_tel" to it.mobile, "latitude" to it.lat, "longitude" to it.lng, "status" to it.status)
                    })))
            } ?: fail("订单不存在")
            "app/order/start" -> {
                val o = own ?: return fail("订单不存在")
                val type = p("type")?.toIntOrNull() ?: 0
                val via = p("via_index")?.toIntOrNull()?.takeIf { it >= 0 }
                if (via != null) {
                    val v = o.vias.getOrNull(via)
                    return if (o.status != 3 || v == null || v.status.toInt() != type - 1) fail("订单状态已变更") else { v.status = "$type"; ok() }
                }
                when {
                    type !in 1..4 || o.status != type -> fail("订单状态已变更")
                    type == 3 && o.vias.any { it.status != "2" } -> fail("还有途经点未完成")
                    type == 4 && (p("code").isNullOrEmpty() || sms["${o.clientMobile}/4"] != p("code")) -> fail("验证码错误")
                    else -> {
                        o.status = type + 1
                        if (type == 3) sms["${o.clientMobile}/4"] = newCode()
                        if (type == 4) { sms.remove("${o.clientMobile}/4"); d.balance = Math.round((d.balance + o.price) * 100) / 100.0 }
                        ok()
                    }
                }
            }
            "app/order/list" -> {
                val st = p("status")?.toIntOrNull() ?: 5
                ok(page(orders.values.filter { it.driver == d && it.status == st }.reversed(), p("page")) {
                    mapOf("order_id" to it.id, "order_no" to it.orderNo, "addtime" to it.addtime, "status" to it.status, "status_name" to statusNames[it.status],
                        "origin_address" to it.origin.address, "terminus_address" to it.terminus.address, "pay_price" to money(it.price),
                        "is_now" to it.isNow, "is_enter" to it.isEnter)
                })
            }
            "api/share/cash-detail" -> {
                val rec = d.cashRecords.filter { p("type").isNullOrEmpty() || it.userType == p("type") }.reversed()
                ok(page(rec, p("page")) {
                    mapOf("id" to it.id, "addtime" to it.addtime, "price" to money(it.price), "status" to it.status, "bank_info" to "微信", "reason" to "")
                } + mapOf("row_count" to "${rec.size}", "total_money" to money(rec.sumOf { it.price }), "total_service" to money(0.0)))
            }
            "api/user/get-price" -> ok(mapOf("money" to money(d.balance), "cash_min" to cashMin, "cash_max" to cashMax,
                "is_sub" to if (d.openId != null) 1 else 0, "wechat_image" to "${baseUrl}files/wechat-qr.png", "wechat_text" to wechatText))
            "api/user/apply" -> {
                val cash = p("cash")?.toDoubleOrNull()
                when {
                    cash == null || cash <= 0 -> fail("请输入提现金额")
                    cash < cashMin -> fail("申请金额小于最低提现佣金")
                    cash > cashMax -> fail("申请金额大于最高提现金额")
                    cash > d.balance + 1e-9 -> fail("申请金额大于可提现佣金")
                    else -> {
                        d.balance = Math.round((d.balance - cash) * 100) / 100.0
                        d.cashRecords += CashRecord(d.cashRecords.size + 1, cash, p("pay_type") ?: "", p("user_type") ?: "", p("cash_type") ?: "", now())
                        ok()
                    }
                }
            }
            "app/user/apply" -> {
                val f = listOf("realname", "car_number", "car_color", "car_model", "card_number", "driver_image", "card_image", "car_image")
                    .associateWith { p(it) ?: "" }
                when {
                    f.values.any { it.isBlank() } -> fail("请检查是否漏填")
                    d.isAudit == 1 -> fail("您已通过认证")
                    else -> { d.applications += f; d.isAudit = 0; d.name = f["realname"]!!; ok(mapOf("token" to d.token, "uid" to d.uid)) }
                }
            }
            "app/user/weixin-login" -> {
                val openId = p("open_id") ?: ""
                when {
                    openId.isBlank() -> fail("微信授权失败")
                    drivers.values.any { it != d && it.openId == openId } -> fail("该微信已绑定其他账号")
                    else -> { d.openId = openId; d.unionId = p("unionid"); ok() }
                }
            }
            "api/passport/app-oss" -> {
                val id = "STS.${UUID.randomUUID()}"
                sts[id] = UUID.randomUUID().toString()
                ok(mapOf("AccessKeyId" to id, "AccessKeySecret" to "${UUID.randomUUID()}", "SecurityToken" to sts[id]!!,
                    "Expiration" to now(System.currentTimeMillis() + 3_600_000), "StatusCode" to 200, "domain" to baseUrl.removeSuffix("/"),
                    "bucket_name" to bucket, "dir" to "driver/${d.uid}/", "callback" to "${baseUrl}oss-callback"))
            }
            "api/default/upload-image" -> {
                val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return fail("没有文件")
                val reader = MultipartReader(request.body, boundary)
                while (true) {
                    val part = reader.nextPart() ?: break
                    val cd = part.headers["Content-Disposition"] ?: ""
                    if (!cd.contains("name=\"file\"")) continue
                    val name = "${d.uid}-${uploads.size + 1}-" + (Regex("filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: "file")
                        .replace(Regex("[^A-Za-z0-9._-]"), "_")
                    files[name] = part.body.readByteArray()
                    uploads += name
                    return ok(mapOf("url" to "${baseUrl}files/$name"))
                }
                fail("没有文件")
            }
            else -> fail("未知接口 $r")
        }
    }

    private fun head(o: Order?, d: Driver) = o?.let {
        mapOf("id" to it.id, "distance" to km(d, it.origin), "is_now" to it.isNow, "is_enter" to it.isEnter, "origin" to it.origin.address,
            "send_time" to it.sendTime, "client_uid" to it.clientUid)
    } ?: mapOf("origin" to "", "send_time" to "", "client_uid" to "")

    private fun point(p: Point) = mapOf("name" to p.name, "mobile" to p.mobile, "address" to p.address, "address_no" to p.addressNo)

    // ---- OSS (the SDK uses path style /bucket/key with an IP endpoint) ----
    private fun ossPut(path: String, request: RecordedRequest): MockResponse {
        // Only the access key id and its security token are matched against the credentials issued
        // by app-oss, and the request signature is not checked, unlike Alibaba Cloud OSS, which
        // rejects a request whose signature does not match.
        val keyId = Regex("(?:OSS |Credential=)([^:/]+)").find(request.getHeader("Authorization") ?: "")?.groupValues?.get(1)
        if (keyId == null || sts[keyId] != request.getHeader("x-oss-security-token"))
            return MockResponse().setResponseCode(403).setHeader("x-oss-request-id", "${UUID.randomUUID()}").setHeader("Content-Type", "application/xml")
                .setBody("<Error><Code>InvalidAccessKeyId</Code><Message>unknown STS credentials</Message></Error>")
        val bytes = request.body.readByteArray()
        ossObjects[path] = bytes
        // The callback is answered in-process by ossCallback from callbackBody as sent, with no
        // variable substitution and no call to callbackUrl, whereas OSS fills the callback body's
        // variables and POSTs it to that URL.
        val callback = request.getHeader("x-oss-callback")?.let { gson.fromJson(String(Base64.getMimeDecoder().decode(it)), Map::class.java) }
        return json(callback?.let { ossCallback(it["callbackBody"].toString()) } ?: "")
            .setHeader("ETag", "\"${md5(bytes).uppercase()}\"").setHeader("x-oss-request-id", "${UUID.randomUUID()}")
    }

    /** The app server's OSS callback: records the body, answers its fields as JSON. */
    private fun ossCallback(body: String): String {
        ossCallbacks += body
        val f = "http://cb/?$body".toHttpUrl()
        return gson.toJson(f.queryParameterNames.associateWith { f.queryParameter(it) } + ("Status" to "OK"))
    }

    // ---- order socket ----
    inner class Sock(var uid: String?) : WebSocketListener() {
        lateinit var ws: WebSocket
        var orderId = ""
        override fun onOpen(webSocket: WebSocket, response: Response) { ws = webSocket; synchronized(this@StubBackend) { sockets += this } }
        override fun onMessage(webSocket: WebSocket, text: String) {
            socketMessages += text
            val m = runCatching { gson.fromJson(text, Map::class.java) }.getOrNull() ?: return
            synchronized(this@StubBackend) {
                m["uid"]?.toString()?.takeIf { it.isNotEmpty() }?.let { uid = it }
                m["order_id"]?.let { orderId = it.toString() }
            }
        }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null); gone() }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone()
        private fun gone() = synchronized(this@StubBackend) { sockets -= this }
    }

    companion object {
        const val PAGE = 10
    }
}
