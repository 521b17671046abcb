/*
 * Android Auto service that checks which car hosts may bind to it and hands each new connection a
 * fresh session.
 */
package com.zallenex.app.car

import android.content.pm.ApplicationInfo
import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator

/**
 * Android Auto entry point. Its session shows the ranked-stops list on the
 * head unit.
 */
class ZallenexCarAppService : CarAppService() {

    /**
     * Debuggable builds accept any host. Other builds accept only hosts listed in the car
     * library's sample allowlist.
     */
    override fun createHostValidator(): HostValidator =
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            HostValidator.ALLOW_ALL_HOSTS_VALIDATOR
        } else {
            HostValidator.Builder(applicationContext)
                .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
                .build()
        }

    override fun onCreateSession(): Session = ZallenexSession()
}
