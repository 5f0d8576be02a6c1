/*
 * Bridges Kotlin model objects to a native core through a byte-level serialization layer.
 * Construction first starts the native core with the given log level, then builds a fixed graph of
 * parsers, with leaf parsers first and composite parsers assembled from them. handleAction
 * serializes an Action with actionParser and passes the bytes to the native core. It then decodes
 * any reply into a list of Effect values with listOfEffectsParser. The native core instance and
 * every parser are created once per CoreSDK and reused for all calls.
 */
package com.dranetec.coresdk.android

import com.dranetec.coresdk.android.model.Action
import com.dranetec.coresdk.android.model.Effect
import com.dranetec.coresdk.android.model.Location
import com.dranetec.coresdk.android.model.LogLevel
import com.dranetec.coresdk.android.model.parser.ActionParser
import com.dranetec.coresdk.android.model.parser.ActivityParser
import com.dranetec.coresdk.android.model.parser.AvailabilityRegistrationParser
import com.dranetec.coresdk.android.model.parser.BatteryStatusParser
import com.dranetec.coresdk.android.model.parser.BooleanParser
import com.dranetec.coresdk.android.model.parser.ByteArrayParser
import com.dranetec.coresdk.android.model.parser.ByteRawParser
import com.dranetec.coresdk.android.model.parser.DateParser
import com.dranetec.coresdk.android.model.parser.DoubleParser
import com.dranetec.coresdk.android.model.parser.EffectParser
import com.dranetec.coresdk.android.model.parser.FloatParser
import com.dranetec.coresdk.android.model.parser.IntParser
import com.dranetec.coresdk.android.model.parser.IntentActionParser
import com.dranetec.coresdk.android.model.parser.IntentChangeParser
import com.dranetec.coresdk.android.model.parser.JsonParser
import com.dranetec.coresdk.android.model.parser.ListParser
import com.dranetec.coresdk.android.model.parser.LocationParser
import com.dranetec.coresdk.android.model.parser.OSActivityParser
import com.dranetec.coresdk.android.model.parser.OSLocationParser
import com.dranetec.coresdk.android.model.parser.OutageParser
import com.dranetec.coresdk.android.model.parser.PedometerParser
import com.dranetec.coresdk.android.model.parser.StringParser
import com.dranetec.coresdk.android.model.parser.TimerParser
import com.dranetec.coresdk.android.model.parser.TrackingChangeSourceParser
import com.dranetec.coresdk.android.model.parser.TrackingChangeTypeParser
import com.dranetec.coresdk.android.model.parser.TrackingRegistrationParser
import com.dranetec.coresdk.android.model.parser.UByteParser
import com.dranetec.coresdk.android.model.parser.UIntParser
import com.dranetec.coresdk.android.model.parser.UShortParser
import com.dranetec.coresdk.android.swiftnative.SwiftCoreSDK

class CoreSDK(logLevel: LogLevel) {
    /**
     * One native core per CoreSDK instance, and the init block below initializes it before any
     * action can be handled.
     */
    private val swiftCore = SwiftCoreSDK()

    /**
     * Runs after swiftCore is assigned and before the parser properties below, because Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    init {
        swiftCore.initialize(logLevel.value)
    }

    /**
     * Leaf parsers for primitive values, and the composite parsers below receive these same shared
     * instances instead of creating their own.
     */
    private val booleanParser: BooleanParser = BooleanParser()
    private val byteRawParser: ByteRawParser = ByteRawParser()
    /**
     * byteArrayParser is built on byteRawParser, and stringParser is built on byteArrayParser, so
     * these three declarations must keep this order.
     */
    private val byteArrayParser: ByteArrayParser = ByteArrayParser(byteRawParser)
    private val dateParser: DateParser = DateParser()
    private val doubleParser: DoubleParser = DoubleParser()
    private val floatParser: FloatParser = FloatParser()
    private val intParser: IntParser = IntParser()
    private val stringParser: StringParser = StringParser(byteArrayParser)
    private val uByteParser: UByteParser = UByteParser()
    private val uIntParser: UIntParser = UIntParser()
    private val uShortParser: UShortParser = UShortParser()
    /**
     * The generic ListParser is reused with different element parsers: here for UInt, later for
     * Location and for Effect.
     */
    private val listOfUIntParser: ListParser<UInt> = ListParser(uIntParser)
    private val pedometerParser: PedometerParser = PedometerParser(uIntParser)
    private val activityParser: ActivityParser = ActivityParser(dateParser, pedometerParser, stringParser)
    private val availabilityRegistrationParser: AvailabilityRegistrationParser = AvailabilityRegistrationParser(booleanParser, dateParser)
    private val batteryStatusParser: BatteryStatusParser = BatteryStatusParser(booleanParser, intParser)
    private val jsonParser: JsonParser = JsonParser(booleanParser, doubleParser, stringParser, uByteParser)

    private val osLocationParser: OSLocationParser = OSLocationParser(booleanParser, dateParser, doubleParser, floatParser)
    private val osActivityParser: OSActivityParser = OSActivityParser(dateParser, intParser)
    private val locationParser: LocationParser = LocationParser(booleanParser, dateParser, intParser, stringParser, uIntParser, uShortParser)
    private val outageParser: OutageParser = OutageParser(uByteParser)
    private val timerParser: TimerParser = TimerParser(uByteParser, uIntParser)
    private val trackingChangeTypeParser: TrackingChangeTypeParser = TrackingChangeTypeParser(uByteParser)
    private val trackingChangeSourceParser: TrackingChangeSourceParser = TrackingChangeSourceParser(uByteParser)
    private val trackingRegistrationParser: TrackingRegistrationParser = TrackingRegistrationParser(booleanParser, dateParser)
    /**
     * List-of-Location parser that effectParser takes as a dependency, so it must be declared
     * before effectParser.
     */
    private val listOfLocationsParser: ListParser<Location> = ListParser(locationParser)
    private val intentChangeParser: IntentChangeParser = IntentChangeParser(availabilityRegistrationParser, trackingRegistrationParser, uByteParser)
    private val intentActionParser: IntentActionParser = IntentActionParser(availabilityRegistrationParser, intentChangeParser, trackingRegistrationParser)
    /**
     * Serializes Action values, so it is given the parsers for each nested part an action may
     * carry, such as battery status, OS activity and OS location.
     */
    private val actionParser: ActionParser =
        ActionParser(
            batteryStatusParser,
            booleanParser,
            dateParser,
            floatParser,
            intentActionParser,
            jsonParser,
            osActivityParser,
            osLocationParser,
            uByteParser,
        )
    /**
     * Composite parser for Effect values, used here only through listOfEffectsParser when decoding
     * the native reply.
     */
    private val effectParser: EffectParser =
        EffectParser(
            activityParser,
            availabilityRegistrationParser,
            dateParser,
            listOfLocationsParser,
            outageParser,
            timerParser,
            trackingChangeSourceParser,
            trackingChangeTypeParser,
            trackingRegistrationParser,
            uByteParser,
            uIntParser,
        )

    private val listOfEffectsParser: ListParser<Effect> = ListParser(effectParser)

    /**
     * Example: if swiftCore.handleAction returns null, nothing is decoded and the elvis fallback
     * returns an empty list; otherwise the reply bytes are decoded.
     */
    fun handleAction(action: Action): List<Effect> {
        val serializedAction = actionParser.serialize(action)
        return swiftCore.handleAction(serializedAction)?.let {
            // Only the first component of the deserialize result, the decoded list, is returned,
            // and any other component is dropped.
            listOfEffectsParser.deserialize(it).first
        }  ?: listOf()
    }
}
