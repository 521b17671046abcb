/*
 * Reads preferred network ids from the shared prefs State and sends each tap to the view model,
 * which decides the stored result.
 */
package com.zallenex.app.ui.you

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.zallenex.app.data.model.ChargingNetwork
import com.zallenex.app.data.prefs.UserPrefs

// One toggle pill per charging network; tapping flips whether it is preferred.
internal class NetworkPills(private val viewModel: YouViewModel, private val prefs: State<UserPrefs>) {

    /**
     * As a FlowRowScope extension operator, this can only be called inside a FlowRow content
     * lambda.
     */
    @Composable
    operator fun FlowRowScope.invoke() {
        for (network in ChargingNetwork.entries) {
            // The flag passed is the inverse of current membership, read at tap time: a network
            // already preferred sends false.
            SelectPill(
                label = network.label,
                selected = prefs.value.preferredNetworks.contains(network.id),
                onClick = {
                    viewModel.setPreferredNetwork(
                        network.id,
                        network.id !in prefs.value.preferredNetworks,
                    )
                },
            )
        }
    }
}
