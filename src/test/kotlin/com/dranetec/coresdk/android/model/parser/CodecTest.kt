/*
 * Round-trips the binary codec built in Parsers, encoding every action and effect subtype and
 * decoding it back equal, including all eight intent change kinds and a nested JSON config. Other
 * tests hand-build byte sequences to check decoding of a missing required field, an unknown
 * subtype, an empty null encoding, an undeclared field id and input without the expected tag. The
 * last test builds parsers with no arguments so their defaults are used.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.*
import com.dranetec.coresdk.android.model.parser.Parsers.actionParser
import com.dranetec.coresdk.android.model.parser.Parsers.availability
import com.dranetec.coresdk.android.model.parser.Parsers.batteryStatus
import com.dranetec.coresdk.android.model.parser.Parsers.batteryStatusParser
import com.dranetec.coresdk.android.model.parser.Parsers.dateParser
import com.dranetec.coresdk.android.model.parser.Parsers.effectParser
import com.dranetec.coresdk.android.model.parser.Parsers.listOfEffectsParser
import com.dranetec.coresdk.android.model.parser.Parsers.tracking
import com.dranetec.coresdk.android.model.parser.Parsers.uByteParser
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertTimeoutPreemptively
import java.time.Duration
import java.util.Date

class CodecTest {
    private val date = 1_700_000_200_000
    private val osLocation = OSLocation(52.52, 13.405, 4.5, date, 34.0, 90.5f, 1.25f, false)

    @Test
    fun `every action kind encodes and decodes back equal`() {
        // Covers each JSON kind, nesting inside both an object and an array, and "grüße", whose ü
        // takes two UTF-8 bytes.
        val config = JsonObject(
            mapOf(
                "nested" to JsonObject(mapOf("flag" to JsonBoolean(true))),
                "items" to JsonArray(listOf(JsonString("a"), JsonNumber(2.5), JsonNull)),
                "name" to JsonString("grüße"),
                "count" to JsonNumber(3.0),
                "enabled" to JsonBoolean(false),
                "none" to JsonNull,
            )
        )
        val intentChanges = listOf(
            SdkTrackingIntentChange(tracking),
            SdkAvailabilityIntentChange(availability),
            SettingsTrackingIntentChange(tracking),
            SettingsAvailabilityIntentChange(availability),
            SettingsTrackingAvailabilityIntentChange(tracking, availability),
            PushTrackingIntentChange(tracking),
            PushAvailabilityIntentChange(availability),
            PushTrackingAvailabilityIntentChange(tracking, availability),
        )
        // Each intent change below is wrapped in an IntentChangedAction with the same current
        // tracking and availability, so only the change kind differs between those actions.
        val actions = listOf(
            OnAction(batteryStatus, date, config, true),
            LocationAction(batteryStatus, date, osLocation),
            ActivityAction(batteryStatus, date, OSActivity(date, 1, 2, 3, 4, 5, 6, 7, 8)),
            TimerAction(batteryStatus, date),
            TimerOverdriveAction(batteryStatus, date),
            EnteredForegroundAction(batteryStatus, date),
            UpdateConfigAction(batteryStatus, date, config),
            OffAction(batteryStatus, date),
            AllowMockLocationChangedAction(batteryStatus, date, false),
            OnStepCounterSensorChangedAction(batteryStatus, date, 1234.5f),
        ) + intentChanges.map { IntentChangedAction(batteryStatus, date, IntentAction(tracking, availability, it)) }

        actions.forEach { action ->
            val (decoded, rest) = actionParser.deserialize(actionParser.serialize(action))
            assertEquals(action, decoded)
            // An empty rest shows that decoding consumed every byte serialize wrote, no more and
            // no fewer.
            assertEquals(0, rest.size)
        }
    }

    @Test
    fun `every effect kind decodes back equal from an encoded list`() {
        // The second list element differs only in steps, so a list decoder that dropped, repeated
        // or reordered items would fail the equality.
        val location = Location(525200, 134050, date, date - 5, 12u, 34, 90u, 3u, 80u, "charging", false, 4321u)
        val effects = listOf(
            SetTimerEffect(TimerOn(30u)),
            SetTimerOverdriveEffect(TimerOff),
            SetLocationManagerSettingsEffect(4_000_000_000u),
            SendLocationsEffect(listOf(location, location.copy(steps = 1u))),
            SendOutageEffect(Outage.MOCKED),
            SendResumptionEffect(date),
            SendActivityEffect(Activity("walking", date, Pedometer(120u, 60u))),
            RequestActivityUpdatesEffect(15u),
            SetTrackingEffect(tracking),
            SetAvailabilityEffect(availability),
            StopTrackingWithOutageEffect(date, TrackingChangeSource.PUSH, TrackingChangeType.TRACKING),
            StartTrackingWithResumptionEffect(date, TrackingChangeSource.SETTINGS, TrackingChangeType.AVAILABILITY),
            SendStartStatusUpdateEffect(date),
            SendStopStatusUpdateEffect(date),
        )

        assertEquals(effects, listOfEffectsParser.deserialize(listOfEffectsParser.serialize(effects)).first)
    }

    @Test
    fun `a missing required field or an unknown subtype decodes to null`() {
        // Actions and effects both keep their subtype in field 1 and a date in field 4.
        fun custom(tag: Byte, subtype: UByte, fields: ByteArray) = byteArrayOf(tag, ActionParser.BINARY_FIELD_SUBTYPE.toByte()) +
            uByteParser.serialize(subtype) + byteArrayOf(ActionParser.BINARY_FIELD_DATE.toByte()) + dateParser.serialize(date) +
            fields + byteArrayOf(BINARY_BREAK)
        // Battery status goes in as a field, so actions built from this header carry battery,
        // subtype and date and nothing else.
        val battery = byteArrayOf(ActionParser.BINARY_FIELD_BATTERY_STATUS.toByte()) + batteryStatusParser.serialize(batteryStatus)
        fun action(subtype: UByte) = custom(BINARY_TYPE_ACTION, subtype, battery)
        fun effect(subtype: UByte) = custom(BINARY_TYPE_EFFECT, subtype, byteArrayOf())

        // A location action without its location, and a tracking effect without its registration.
        assertNull(actionParser.deserialize(action(ActionParser.BINARY_TYPE_ACTION_SUBTYPE_LOCATION)).first)
        // Set tracking needs its registration, so subtype and date alone decode to null rather
        // than to a partial effect.
        assertNull(effectParser.deserialize(effect(EffectParser.BINARY_TYPE_EFFECT_SUBTYPE_SET_TRACKING.toUByte())).first)
        // The same fields are enough for a timer action, but not under an unknown subtype.
        assertEquals(TimerAction(batteryStatus, date), actionParser.deserialize(action(ActionParser.BINARY_TYPE_ACTION_SUBTYPE_TIMER)).first)
        // 99 is a subtype the parsers do not define, and both action and effect decoding give null
        // for it.
        assertNull(actionParser.deserialize(action(99u)).first)
        assertNull(effectParser.deserialize(effect(99u)).first)
    }

    @Test
    fun `a null value's empty encoding, or a field id the type does not declare, decodes to null`() {
        val parser = Parsers.availabilityRegistrationParser
        // serialize(null) writes no bytes, and decoding that empty array gives null for both a
        // composite parser and a primitive one.
        assertNull(parser.deserialize(parser.serialize(null)).first)
        assertNull(dateParser.deserialize(dateParser.serialize(null)).first)
        val encoded = parser.serialize(availability)
        // Drops the encoding's last byte, then appends field id 9 with a boolean value and
        // BINARY_BREAK, so an undeclared field sits before the closing break.
        val withUnknownField = encoded.copyOf(encoded.size - 1) + 9 + Parsers.booleanParser.serialize(true) + BINARY_BREAK
        // The preemptive timeout fails the test if decoding keeps looping on the unknown field
        // instead of returning within five seconds.
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5)) { parser.deserialize(withUnknownField) }.first)
    }

    @Test
    fun `a string is its tag and its UTF-8 byte array, and other input is left unread`() {
        val stringParser = Parsers.stringParser
        val encoded = stringParser.serialize("é")
        // The expected bytes are the string tag, the raw-bytes tag, then 0, 0, 0, 2 ahead of the
        // two UTF-8 bytes of é.
        assertArrayEquals(byteArrayOf(BINARY_TYPE_STRING, BINARY_TYPE_RAWBYTES, 0, 0, 0, 2, 0xC3.toByte(), 0xA9.toByte()), encoded)
        // One extra trailing byte, 7, is left in rest, so the string decoder reads only its own
        // bytes.
        assertEquals("é" to 1, stringParser.deserialize(encoded + 7).let { (value, rest) -> value to rest.size })
        val other = dateParser.serialize(date)
        // An encoded date does not start with the string tag, so the decoder returns null with the
        // input untouched.
        assertEquals(null to other.toList(), stringParser.deserialize(other).let { (value, rest) -> value to rest.toList() })
    }

    @Test
    fun `parsers built from their default arguments round-trip a value`() {
        val config = TrackingConfig(1u, 2u, 3u, 4u, 5u, 6u, listOf(10u, 20u, 40u), 50u, 9u, 10u, 11u, 12u, 13u)
        val receivedLocation = ReceivedLocation(osLocation, Date(date))
        // Each parser here is built with no arguments, so only its default parsers are used.
        TrackingConfigParser().let { assertEquals(config, it.deserialize(it.serialize(config)).first) }
        ReceivedLocationParser().let { assertEquals(receivedLocation, it.deserialize(it.serialize(receivedLocation)).first) }
        // Every OSActivityType value must round-trip, so a value added to the enum without a wire
        // form fails here.
        OSActivityTypeParser().let { parser ->
            OSActivityType.values().forEach { assertEquals(it, parser.deserialize(parser.serialize(it)).first) }
        }
    }
}
