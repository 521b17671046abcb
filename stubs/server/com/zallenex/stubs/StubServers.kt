/*
 * Starts the replacement servers of stubs/ on the ports that the app's settings (BuildConfig) name.
 */
package com.zallenex.stubs

import com.zallenex.app.BuildConfig
import java.net.URI

object StubServers {
    val backend = SupabaseStub(port(BuildConfig.SUPABASE_URL))
    val routing = RoutingStub(port(BuildConfig.ROUTING_BASE_URL))
    val catalog = CatalogStub(port(BuildConfig.VEHICLE_CATALOG_BASE_URL))

    /** All three running, the backend back at its data file. */
    fun start() {
        backend.reset()
        listOf(backend.server, routing.server, catalog.server).forEach { it.start() }
    }

    private fun port(url: String) = URI(url).port
}
