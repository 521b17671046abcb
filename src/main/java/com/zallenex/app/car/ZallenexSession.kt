package com.zallenex.app.car

import android.content.Intent
import androidx.car.app.Screen
import androidx.car.app.Session

/** One head-unit connection; its first screen is the nearby-stops list. */
class ZallenexSession : Session() {
    override fun onCreateScreen(intent: Intent): Screen = NearbyStopsScreen(carContext)
}
