package com.zallenex.app

import androidx.test.core.app.ActivityScenario
import com.zallenex.app.car.CarEntryPoint
import com.zallenex.stubs.StubServers
import dagger.hilt.android.EntryPointAccessors
import org.robolectric.shadows.ShadowLooper

/** MainActivity started as the launcher starts it. */
fun launchMain(): MainActivity {
    var activity: MainActivity? = null
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    return activity!!
}

fun MainActivity.entryPoint(): CarEntryPoint = EntryPointAccessors.fromApplication(this, CarEntryPoint::class.java)

/** Runs the main looper (and its clock) until [condition] holds, failing after [timeoutMs] of real time. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** How many times the backend replacement was asked for [call], e.g. "POST /rest/v1/rpc/save_my_prefs". */
fun backendCalls(call: String) = synchronized(StubServers.backend) { StubServers.backend.calls.count { it == call } }

