/*
 * Shared GET helper for the data layer: it runs on the IO dispatcher, sets timeouts, reads the
 * whole body as text and parses it into a JSON tree.
 */
package com.zallenex.app.data

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** GETs [url] and parses its JSON body; a status other than 200 throws [IOException]. */
internal suspend fun httpGetJson(url: String): JsonElement = withContext(Dispatchers.IO) {
    val conn = URL(url).openConnection() as HttpURLConnection
    try {
        conn.connectTimeout = 10_000
        conn.readTimeout = 15_000
        conn.setRequestProperty("Accept", "application/json")
        if (conn.responseCode != 200) throw IOException("HTTP ${conn.responseCode} for $url")
        Json.parseToJsonElement(conn.inputStream.bufferedReader().use { it.readText() })
    } finally {
        // Runs on success and on failure alike, releasing the connection.
        conn.disconnect()
    }
}
