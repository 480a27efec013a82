// Stand-in for the app's company backend (the server behind http/ApiService): an in-memory HTTP server
// (JDK com.sun.net.httpserver + Gson) answering api/<method> in the backend's envelope {res, msg, errorcode, data},
// op/<action> for what carriers, operators and billing do there, and files/... for uploaded images.
// Run: mvn -q -pl stubs/backend compile exec:java [-Dexec.args=PORT]   (127.0.0.1:18080 by default)
package com.dy.express.shipper.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One request: its parameters (query, form, multipart text parts or JSON primitives), JSON body and files. */
class Call(val p: Map<String, String>, val json: JsonObject? = null,
           val files: Map<String, Pair<String, ByteArray>> = emptyMap(), val base: String = "", val token: String = "") {
    val st = Backend.state
    var user: Member? = null
    /** The message of a successful answer. */
    var msg = "操作成功"
    val me get() = user!!

    operator fun get(k: String) = p[k]?.trim() ?: ""
    fun need(k: String) = get(k).ifEmpty { throw Fail("缺少参数$k") }
    fun int(k: String, def: Int = 0) = get(k).toIntOrNull() ?: def
    fun long(k: String, def: Long = 0) = get(k).toLongOrNull() ?: def

    /** A list of ids: a JSON array or a comma-separated value. */
    fun ids(k: String) = json?.getAsJsonArray(k)?.map { it.asInt } ?: get(k).split(',').mapNotNull { it.trim().toIntOrNull() }

    fun money(k: String) = get(k).toDoubleOrNull()?.takeIf { it >= 0 }?.let { "%.2f".format(it) } ?: throw Fail("金额不正确")

    /** The caller's own (or, for operators, any) cargo source / waybill. */
    fun freight(id: String) = st.freights.find { it.id == id && (user == null || it.memberId == me.uid) } ?: throw Fail("货源不存在")
    fun order(id: String) = st.orders.find { it.id == id && (user == null || it.freight.memberId == me.uid) } ?: throw Fail("运单不存在")

    fun <T> page(list: List<T>): List<T> {
        val size = int("pagesize", 10).coerceAtLeast(1)
        return list.drop((int("page", 1) - 1).coerceAtLeast(0) * size).take(size)
    }
}

/** The server and the in-process API for tests: start/stop, the state, SMS codes and operator actions. */
object Backend {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    @Volatile
    var state = State()
        private set
    private var server: HttpServer? = null
    val port get() = server?.address?.port ?: 0

    /** Starts on 127.0.0.1:[port] (0: any free port) with a fresh state; returns the port. */
    @Synchronized
    fun start(port: Int = 18080): Int {
        stop()
        state = State()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            executor = Executors.newFixedThreadPool(4)
            start()
        }
        return this.port
    }

    @Synchronized
    fun stop() {
        server?.run { stop(0); (executor as java.util.concurrent.ExecutorService).shutdown() }
        server = null
    }

    @Synchronized
    fun reset() {
        state = State()
    }

    /** The last SMS code sent to [mobile]. */
    fun smsCode(mobile: String) = state.codes[mobile]

    /** Runs operator action [name] (see Operator); throws Fail when refused. */
    fun op(name: String, vararg params: Pair<String, Any?>): Any? = synchronized(this) {
        val fn = Operator.calls[name] ?: throw Fail("没有操作$name")
        Call(params.associate { it.first to (it.second?.toString() ?: "") }).fn()
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("[backend] listening on http://127.0.0.1:${start(args.getOrNull(0)?.toInt() ?: 18080)}/")
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            if (path.startsWith("files/")) {
                val img = state.images[path]
                send(ex, if (img == null) 404 else 200, img ?: ByteArray(0), if (path.endsWith(".png")) "image/png" else "image/jpeg")
                return
            }
            val (code, body) = synchronized(this) { answer(path, parse(ex)) }
            println("[backend] ${ex.requestMethod} /$path -> $code ${body["msg"]}")
            send(ex, code, gson.toJson(body).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, gson.toJson(mapOf("res" to 0, "msg" to "服务器异常", "errorcode" to 1)).toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun answer(path: String, call: Call): Pair<Int, Map<String, Any?>> {
        val name = path.substringAfter('/')
        val isApi = path.startsWith("api/")
        val fn = (if (isApi) ShipperApi.calls[name] else if (path.startsWith("op/") && name != "markPaid") Operator.calls[name] else null)
            ?: return 404 to mapOf("res" to 0, "msg" to "接口不存在", "errorcode" to 1)
        if (isApi) call.user = state.tokens[call.token]
        if (isApi) state.hits.merge(name, 1, Int::plus)
        if (isApi && call.user == null && name !in ShipperApi.open)
            return 401 to mapOf("res" to 0, "msg" to "登录已失效，请重新登录", "errorcode" to -1)
        return try {
            val data = call.fn() ?: emptyList<Any>()
            200 to mapOf("res" to 1, "msg" to call.msg, "errorcode" to 0, "data" to data)
        } catch (f: Fail) {
            200 to mapOf("res" to 0, "msg" to f.message, "errorcode" to 1)
        }
    }

    private fun parse(ex: HttpExchange): Call {
        val p = LinkedHashMap<String, String>()
        ex.requestURI.rawQuery?.let { p.putAll(form(it)) }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val files = HashMap<String, Pair<String, ByteArray>>()
        var json: JsonObject? = null
        when {
            type.startsWith("multipart/") -> {
                val boundary = type.substringAfter("boundary=").substringBefore(';').trim('"')
                for (part in String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1)) {
                    if (part.startsWith("--")) break
                    val head = part.substringBefore("\r\n\r\n")
                    val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                    val name = Regex("(?<!file)name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                    val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                    if (file != null) files[name] = file to content else p[name] = String(content, Charsets.UTF_8)
                }
            }
            type.contains("json") && body.isNotEmpty() -> json = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
                .also { o -> o.entrySet().forEach { (k, v) -> if (v.isJsonPrimitive) p[k] = v.asString } }
            body.isNotEmpty() -> p.putAll(form(String(body, Charsets.UTF_8)))
        }
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
        return Call(p, json, files, "http://$host/", ex.requestHeaders.getFirst("token") ?: "")
    }

    private fun form(s: String) = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String = "application/json; charset=utf-8") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}
