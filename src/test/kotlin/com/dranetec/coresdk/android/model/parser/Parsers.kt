/*
 * Builds one instance of each parser, passes shared primitive parsers into the composite ones, and
 * exposes sample battery, tracking and availability values as test fixtures. Tests import these
 * members directly, so every test that uses a parser from here shares the same instance.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.AvailabilityRegistration
import com.dranetec.coresdk.android.model.BatteryStatus
import com.dranetec.coresdk.android.model.Effect
import com.dranetec.coresdk.android.model.TrackingRegistration

/**
 * The parsers wired as CoreSDK wires them, with sample values the tests share.
 */
object Parsers {
    /**
     * Properties initialize top to bottom, so each parser is declared above every parser that
     * takes it as an argument.
     */
    val booleanParser = BooleanParser()
    val byteArrayParser = ByteArrayParser(ByteRawParser())
    val dateParser = DateParser()
    val doubleParser = DoubleParser()
    val floatParser = FloatParser()
    val intParser = IntParser()
    val stringParser = StringParser(byteArrayParser)
    val uByteParser = UByteParser()
    val uIntParser = UIntParser()
    val availabilityRegistrationParser = AvailabilityRegistrationParser(booleanParser, dateParser)
    val batteryStatusParser = BatteryStatusParser(booleanParser, intParser)
    val osLocationParser = OSLocationParser(booleanParser, dateParser, doubleParser, floatParser)
    val trackingRegistrationParser = TrackingRegistrationParser(booleanParser, dateParser)
    val intentChangeParser = IntentChangeParser(availabilityRegistrationParser, trackingRegistrationParser, uByteParser)
    /**
     * The intent, JSON and activity parsers are made here rather than as shared fields, yet they
     * still reuse the primitive parsers above.
     */
    val actionParser = ActionParser(
        batteryStatusParser,
        booleanParser,
        dateParser,
        floatParser,
        IntentActionParser(availabilityRegistrationParser, intentChangeParser, trackingRegistrationParser),
        JsonParser(booleanParser, doubleParser, stringParser, uByteParser),
        OSActivityParser(dateParser, intParser),
        osLocationParser,
        uByteParser,
    )
    /**
     * The location parser inside the list gets a fresh UShortParser instead of one of the shared
     * fields.
     */
    val effectParser = EffectParser(
        ActivityParser(dateParser, PedometerParser(uIntParser), stringParser),
        availabilityRegistrationParser,
        dateParser,
        ListParser(LocationParser(booleanParser, dateParser, intParser, stringParser, uIntParser, UShortParser())),
        OutageParser(uByteParser),
        TimerParser(uByteParser, uIntParser),
        TrackingChangeSourceParser(uByteParser),
        TrackingChangeTypeParser(uByteParser),
        trackingRegistrationParser,
        uByteParser,
        uIntParser,
    )
    /**
     * Wraps effectParser, the same instance the tests use for single effects, to read and write a
     * list of effects.
     */
    val listOfEffectsParser = ListParser<Effect>(effectParser)

    val batteryStatus = BatteryStatus(80, 100, 4000, true, 2, 1, 2)
    val tracking = TrackingRegistration(true, 1_700_000_000_000)
    val availability = AvailabilityRegistration(false, 1_700_000_100_000)
}
