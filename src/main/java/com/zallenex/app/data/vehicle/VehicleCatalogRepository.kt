package com.zallenex.app.data.vehicle

import com.zallenex.app.BuildConfig
import com.zallenex.app.data.httpGetJson
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/** Vehicle makes and models from the catalog service at [BuildConfig.VEHICLE_CATALOG_BASE_URL]. */
class VehicleCatalogRepository @Inject constructor() {

    private val base = BuildConfig.VEHICLE_CATALOG_BASE_URL.trimEnd('/')

    suspend fun makes(): List<String> = names("$base/makes")

    /** Throws for a make the catalog does not know. */
    suspend fun models(make: String): List<String> =
        names("$base/makes/${URLEncoder.encode(make, "UTF-8").replace("+", "%20")}/models")

    private suspend fun names(url: String) =
        httpGetJson(url).jsonArray.map { it.jsonPrimitive.content }
}
