/*
 * Shared plumbing of the replacement servers in stubs/: a JDK HttpServer on localhost, JSON in
 * and out.
 */
package com.zallenex.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: ByteArray,
) {
    val json: JsonElement by lazy {
        Json.parseToJsonElement(body.decodeToString().ifBlank { "{}" })
    }

    /** The bearer token, if any. */
    val bearer: String? get() = headers["authorization"]?.removePrefix("Bearer ")?.trim()
}

class Reply(
    val status: Int,
    val body: ByteArray = ByteArray(0),
    val type: String = "application/json",
    val headers: Map<String, String> = emptyMap(),
) {
    companion object {
        fun json(value: JsonElement, status: Int = 200) =
            Reply(status, value.toString().encodeToByteArray())
        fun redirect(location: String) = Reply(302, headers = mapOf("Location" to location))
    }
}

/** Serves [handle] on localhost:[port]; a handler that throws answers 500 with the message. */
class StubServer(private val port: Int, private val handle: (Request) -> Reply) {
    private var server: HttpServer? = null

    fun start() {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { ex -> serve(ex) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun serve(ex: HttpExchange) {
        val reply = try {
            val uri: URI = ex.requestURI
            val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                    URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val headers = ex.requestHeaders.entries.associate {
                it.key.lowercase() to it.value.first()
            }
            handle(Request(ex.requestMethod, uri.path, query, headers, ex.requestBody.readBytes()))
        } catch (e: Exception) {
            Reply(500, """{"message":${Json.encodeToString(e.toString())}}""".encodeToByteArray())
        }
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(
            reply.status,
            if (reply.body.isEmpty()) -1 else reply.body.size.toLong(),
        )
        if (reply.body.isNotEmpty()) ex.responseBody.use { it.write(reply.body) }
        ex.close()
    }
}

/** Reads a data file of stubs/data (copied to the test classpath under stubs/). */
fun stubData(name: String): JsonElement =
    Json.parseToJsonElement(
        StubServer::class.java.getResourceAsStream("/stubs/$name")!!.bufferedReader().readText(),
    )
