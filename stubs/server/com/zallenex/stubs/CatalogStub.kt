/*
 * Replacement for the vehicle catalog that VehicleCatalogRepository calls: GET /makes and
 * GET /makes/{make}/models over stubs/data/vehicles.json; an unknown make is a 404.
 */
package com.zallenex.stubs

import java.net.URLDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class CatalogStub(port: Int) {
    private val catalog = stubData("vehicles.json").jsonObject
    val server = StubServer(port, ::handle)

    private fun handle(req: Request): Reply {
        val parts = req.path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        return when {
            parts == listOf("makes") ->
                Reply.json(JsonArray(catalog.keys.sorted().map(::JsonPrimitive)))
            parts.size == 3 && parts[0] == "makes" && parts[2] == "models" ->
                catalog.entries
                    .firstOrNull { it.key.equals(parts[1], ignoreCase = true) }
                    ?.let { Reply.json(it.value) }
                    ?: Reply(404, """{"error":"unknown make"}""".encodeToByteArray())
            else -> Reply(404)
        }
    }
}
