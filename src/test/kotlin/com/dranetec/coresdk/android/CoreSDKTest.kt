/*
 * Checks CoreSDK from outside. Two tests send actions to handleAction and compare the returned
 * effect lists. A third sends an encoded effect list through the native SwiftCoreSDK echo and
 * checks that it comes back byte for byte and decodes to the same effects. Sample registrations
 * and battery state come from the shared Parsers object.
 */
package com.dranetec.coresdk.android

import com.dranetec.coresdk.android.model.Activity
import com.dranetec.coresdk.android.model.IntentAction
import com.dranetec.coresdk.android.model.IntentChangedAction
import com.dranetec.coresdk.android.model.JsonNull
import com.dranetec.coresdk.android.model.LogLevel
import com.dranetec.coresdk.android.model.OnAction
import com.dranetec.coresdk.android.model.PushTrackingAvailabilityIntentChange
import com.dranetec.coresdk.android.model.SendActivityEffect
import com.dranetec.coresdk.android.model.SendStartStatusUpdateEffect
import com.dranetec.coresdk.android.model.SetAvailabilityEffect
import com.dranetec.coresdk.android.model.SetTrackingEffect
import com.dranetec.coresdk.android.model.TimerAction
import com.dranetec.coresdk.android.model.parser.Parsers.availability
import com.dranetec.coresdk.android.model.parser.Parsers.batteryStatus
import com.dranetec.coresdk.android.model.parser.Parsers.listOfEffectsParser
import com.dranetec.coresdk.android.model.parser.Parsers.tracking
import com.dranetec.coresdk.android.swiftnative.SwiftCoreSDK
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CoreSDKTest {
    private val coreSDK = CoreSDK(LogLevel.Debug)
    private val date = 1_700_000_300_000

    @Test
    fun `the core answers an intent change and an on action with their effects`() {
        // The intent's current state and its push change carry the same tracking and availability
        // values.
        val intentAction = IntentAction(tracking, availability, PushTrackingAvailabilityIntentChange(tracking, availability))

        // The expected list holds one SetTrackingEffect and one SetAvailabilityEffect, in that
        // order.
        assertEquals(
            listOf(SetTrackingEffect(tracking), SetAvailabilityEffect(availability)),
            coreSDK.handleAction(IntentChangedAction(batteryStatus, date, intentAction))
        )
        // The status update effect carries the on action's own date, here 1_700_000_300_000.
        assertEquals(
            listOf(SendStartStatusUpdateEffect(date)),
            coreSDK.handleAction(OnAction(batteryStatus, date, JsonNull, false))
        )
    }

    @Test
    fun `an action the core does not answer gives no effects`() {
        assertEquals(listOf<Any>(), coreSDK.handleAction(TimerAction(batteryStatus, date)))
    }

    @Test
    fun `echoObject passes encoded effects through the core unchanged`() {
        val effects = listOf(SendActivityEffect(Activity("running", date, null)), SetTrackingEffect(tracking))
        val encoded = listOfEffectsParser.serialize(effects)
        // The !! makes the test fail with an exception if the native call returns null.
        val echoed = SwiftCoreSDK().echoObject(encoded)!!

        assertArrayEquals(encoded, echoed)
        // Decoding the echo also checks that the encoded list holds both effects, which byte
        // equality alone does not show.
        assertEquals(effects, listOfEffectsParser.deserialize(echoed).first)
    }
}
