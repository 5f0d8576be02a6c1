/*
 * Builds one CoreSDK and feeds it four actions in date order: an on action with a small JSON
 * config, an intent change that carries a settings tracking change, a switch that allows mocked
 * locations, and a location. For each action it prints the action and then the effects that
 * handleAction returns. The output shows how one instance answers a sequence of actions.
 */
package com.dranetec.coresdk.android.example

import com.dranetec.coresdk.android.CoreSDK
import com.dranetec.coresdk.android.model.AllowMockLocationChangedAction
import com.dranetec.coresdk.android.model.AvailabilityRegistration
import com.dranetec.coresdk.android.model.BatteryStatus
import com.dranetec.coresdk.android.model.IntentAction
import com.dranetec.coresdk.android.model.IntentChangedAction
import com.dranetec.coresdk.android.model.JsonBoolean
import com.dranetec.coresdk.android.model.JsonObject
import com.dranetec.coresdk.android.model.LocationAction
import com.dranetec.coresdk.android.model.LogLevel
import com.dranetec.coresdk.android.model.OSLocation
import com.dranetec.coresdk.android.model.OnAction
import com.dranetec.coresdk.android.model.SettingsTrackingIntentChange
import com.dranetec.coresdk.android.model.TrackingRegistration

/**
 * Starts the SDK as an app would, hands it a few actions and prints the effects that come back.
 */
fun main() {
    val coreSDK = CoreSDK(LogLevel.Info)
    val now = System.currentTimeMillis()
    val battery = BatteryStatus(level = 64, scale = 100, capacity = 3100, present = true, status = 3, plugged = 0, health = 2)
    val tracking = TrackingRegistration(tracking = true, date = now)
    val availability = AvailabilityRegistration(available = true, date = now)

    // Dates step by 1 000 ms from now, so each action is one second later than the one before it.
    listOf(
        OnAction(battery, now, JsonObject(mapOf("verbose" to JsonBoolean(false))), allowMockLocation = false),
        IntentChangedAction(battery, now + 1_000, IntentAction(tracking, availability, SettingsTrackingIntentChange(tracking))),
        AllowMockLocationChangedAction(battery, now + 2_000, allowMockLocation = true),
        LocationAction(battery, now + 3_000, OSLocation(48.8584, 2.2945)),
    ).forEach { action ->
        println(action)
        println("  -> ${coreSDK.handleAction(action)}")
    }
}
