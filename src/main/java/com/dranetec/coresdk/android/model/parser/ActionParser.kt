/*
 * Converts the Action family to and from a tagged binary record by plugging into CustomTypeParser.
 * For writing, fieldDeclarations pairs each numeric field tag with a sub-parser and a getter that
 * reads the value out of an Action; the private extension properties give null for fields that a
 * particular subclass does not carry. For reading, each decoded value goes to the matching
 * with-method of a fresh DeserializationBuilder. build then picks the concrete Action from the
 * stored subtype tag. Subtype numbers and field tags are separate numbering spaces that happen to
 * overlap.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Action
import com.dranetec.coresdk.android.model.ActivityAction
import com.dranetec.coresdk.android.model.AllowMockLocationChangedAction
import com.dranetec.coresdk.android.model.BatteryStatus
import com.dranetec.coresdk.android.model.EnteredForegroundAction
import com.dranetec.coresdk.android.model.IntentAction
import com.dranetec.coresdk.android.model.IntentChangedAction
import com.dranetec.coresdk.android.model.Json
import com.dranetec.coresdk.android.model.LocationAction
import com.dranetec.coresdk.android.model.OSActivity
import com.dranetec.coresdk.android.model.OSLocation
import com.dranetec.coresdk.android.model.OffAction
import com.dranetec.coresdk.android.model.OnAction
import com.dranetec.coresdk.android.model.OnStepCounterSensorChangedAction
import com.dranetec.coresdk.android.model.TimerAction
import com.dranetec.coresdk.android.model.TimerOverdriveAction
import com.dranetec.coresdk.android.model.UpdateConfigAction

/**
 * The constructor takes one sub-parser per value type that an Action field can hold.
 * BINARY_TYPE_ACTION, converted to UByte, is the tag that identifies the whole Action type to the
 * base class.
 */
class ActionParser(
    private val batteryStatusParser: BatteryStatusParser,
    private val booleanParser: BooleanParser,
    private val dateParser: DateParser,
    private val floatParser: FloatParser,
    private val intentActionParser: IntentActionParser,
    private val jsonParser: JsonParser,
    private val osActivityParser: OSActivityParser,
    private val osLocationParser: OSLocationParser,
    private val uByteParser: UByteParser
) : CustomTypeParser<Action, ActionParser.DeserializationBuilder>(BINARY_TYPE_ACTION.toUByte()) {

    /**
     * Each subtype number here is written under BINARY_FIELD_SUBTYPE by Action.type and read back
     * by build, so the two when expressions must map it to the same class. If a number changed,
     * records written with the old value would decode as a different subtype, or as null.
     */
    companion object {
        const val BINARY_TYPE_ACTION_SUBTYPE_ON: UByte = 1u
        const val BINARY_TYPE_ACTION_SUBTYPE_LOCATION: UByte = 2u
        const val BINARY_TYPE_ACTION_SUBTYPE_ACTIVITY: UByte = 3u
        const val BINARY_TYPE_ACTION_SUBTYPE_TIMER: UByte = 4u
        const val BINARY_TYPE_ACTION_SUBTYPE_TIMER_OVERDRIVE: UByte = 5u
        const val BINARY_TYPE_ACTION_SUBTYPE_ENTERED_FOREGROUND: UByte = 6u
        const val BINARY_TYPE_ACTION_SUBTYPE_UPDATE_CONFIG: UByte = 7u
        const val BINARY_TYPE_ACTION_SUBTYPE_OFF: UByte = 8u
        /**
         * This constant and the two after it lack SUBTYPE in their names, but they are still
         * values in the subtype numbering space and feed the same when branches.
         */
        const val BINARY_TYPE_ACTION_ALLOW_MOCK_LOCATION_CHANGED: UByte = 9u
        const val BINARY_TYPE_ACTION_ON_STEP_COUNTER_SENSOR_CHANGED: UByte = 10u
        const val BINARY_TYPE_ACTION_INTENT_CHANGED: UByte = 11u

        /**
         * Field tags are the keys of fieldDeclarations and name which builder slot a value fills.
         * They overlap the subtype numbers: for example, 1 means OnAction as a subtype value but
         * the subtype slot itself as a field tag.
         */
        const val BINARY_FIELD_SUBTYPE: UByte = 1u
        const val BINARY_FIELD_CONFIG: UByte = 2u
        const val BINARY_FIELD_LOCATION: UByte = 3u
        const val BINARY_FIELD_DATE: UByte = 4u
        const val BINARY_FIELD_ACTIVITY: UByte = 5u
        const val BINARY_FIELD_BATTERY_STATUS: UByte = 6u
        const val BINARY_FIELD_ALLOW_MOCK_LOCATION: UByte = 7u
        const val BINARY_FIELD_STEP_COUNTER_VALUE: UByte = 8u
        const val BINARY_FIELD_INTENT_ACTION: UByte = 9u
    }

    /**
     * A new builder is returned on every access, so each record starts with all slots null. If one
     * instance were reused, fields left over from an earlier record could satisfy the !! checks of
     * a later one.
     */
    override val deserializationBuilder: DeserializationBuilder
        get() {
            return DeserializationBuilder()
        }

    /**
     * A mutable collector for decoded fields. Every slot starts null, and build decides which
     * slots the chosen subtype needs.
     */
    data class DeserializationBuilder(
        private var type: UByte? = null,
        private var config: Json? = null,
        private var location: OSLocation? = null,
        private var date: Long? = null,
        private var osActivity: OSActivity? = null,
        private var batteryStatus: BatteryStatus? = null,
        private var allowMockLocation: Boolean? = null,
        private var stepCounterValue: Float? = null,
        private var intentAction: IntentAction? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Action> {

        /**
         * Each with-method stores its value and returns the same instance so calls can be chained.
         * If the same field tag appears twice, the later value overwrites the earlier one.
         */
        fun withType(type: UByte): DeserializationBuilder {
            this.type = type
            return this
        }

        fun withConfig(config: Json): DeserializationBuilder {
            this.config = config
            return this
        }

        fun withLocation(location: OSLocation): DeserializationBuilder {
            this.location = location
            return this
        }

        fun withDate(date: Long): DeserializationBuilder {
            this.date = date
            return this
        }

        fun withOsActivity(activity: OSActivity): DeserializationBuilder {
            this.osActivity = activity
            return this
        }

        fun withBatteryStatus(batteryStatus: BatteryStatus): DeserializationBuilder {
            this.batteryStatus = batteryStatus
            return this
        }

        fun withAllowMockLocation(allowMockLocation: Boolean): DeserializationBuilder {
            this.allowMockLocation = allowMockLocation
            return this
        }

        fun withStepCounterValue(stepCounterValue: Float): DeserializationBuilder {
            this.stepCounterValue = stepCounterValue
            return this
        }

        fun withIntentAction(intentAction: IntentAction): DeserializationBuilder {
            this.intentAction = intentAction
            return this
        }

        // Returns null when the subtype is unknown or a required field is missing.
        override fun build(): Action? {
            // Required fields are enforced with !!. A slot that was never filled throws
            // NullPointerException, which the catch below turns into null. For example, type 4
            // with batteryStatus and date set yields a TimerAction, and any extra slots such as
            // config are ignored. Type 3 with no osActivity yields null.
            return try {
                when (this.type) {
                    BINARY_TYPE_ACTION_SUBTYPE_ON -> {
                        // OnAction is the only subtype that needs four slots: battery status,
                        // date, config and the mock-location flag.
                        OnAction(this.batteryStatus!!, this.date!!, this.config!!, this.allowMockLocation!!)
                    }
                    BINARY_TYPE_ACTION_SUBTYPE_LOCATION -> {
                        LocationAction(this.batteryStatus!!, this.date!!, this.location!!)
                    }
                    BINARY_TYPE_ACTION_SUBTYPE_ACTIVITY -> {
                        ActivityAction(
                            this.batteryStatus!!,
                            this.date!!,
                            this.osActivity!!
                        )
                    }
                    BINARY_TYPE_ACTION_SUBTYPE_TIMER -> {
                        TimerAction(this.batteryStatus!!, this.date!!)
                    }
                    BINARY_TYPE_ACTION_SUBTYPE_TIMER_OVERDRIVE -> {
                        TimerOverdriveAction(
                            this.batteryStatus!!,
                            this.date!!
                        )
                    }
                    BINARY_TYPE_ACTION_SUBTYPE_ENTERED_FOREGROUND -> {
                        EnteredForegroundAction(
                            this.batteryStatus!!,
                            this.date!!
                        )
                    }
                    BINARY_TYPE_ACTION_SUBTYPE_UPDATE_CONFIG -> {
                        UpdateConfigAction(
                            this.batteryStatus!!,
                            this.date!!,
                            this.config!!
                        )
                    }
                    BINARY_TYPE_ACTION_SUBTYPE_OFF -> {
                        OffAction(this.batteryStatus!!, this.date!!)
                    }
                    BINARY_TYPE_ACTION_ALLOW_MOCK_LOCATION_CHANGED -> {
                        AllowMockLocationChangedAction(
                            this.batteryStatus!!,
                            this.date!!,
                            this.allowMockLocation!!
                        )
                    }
                    BINARY_TYPE_ACTION_ON_STEP_COUNTER_SENSOR_CHANGED -> {
                        OnStepCounterSensorChangedAction(
                            this.batteryStatus!!,
                            this.date!!,
                            this.stepCounterValue!!
                        )
                    }
                    BINARY_TYPE_ACTION_INTENT_CHANGED -> {
                        IntentChangedAction(
                            this.batteryStatus!!,
                            this.date!!,
                            this.intentAction!!
                        )
                    }
                    else -> {
                        // Reached for any number outside 1 to 11, such as 12. It is also reached
                        // when the type is still null because no subtype field was decoded.
                        null
                    }
                }
            } catch (e: NullPointerException) {
                // The catch is not limited to the !! checks. A NullPointerException thrown inside
                // any Action constructor is also reported as null.
                null
            }
        }

    }

    /**
     * This when has no else branch, so it compiles only because every Action subclass is listed.
     * Adding a subclass stops compilation here until that subclass is given a subtype number.
     */
    private val Action.type: UByte
        get() {
            return when (this) {
                is OnAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_ON
                }
                is LocationAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_LOCATION
                }
                is ActivityAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_ACTIVITY
                }
                is TimerAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_TIMER
                }
                is TimerOverdriveAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_TIMER_OVERDRIVE
                }
                is EnteredForegroundAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_ENTERED_FOREGROUND
                }
                is UpdateConfigAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_UPDATE_CONFIG
                }
                is OffAction -> {
                    BINARY_TYPE_ACTION_SUBTYPE_OFF
                }
                is AllowMockLocationChangedAction -> {
                    BINARY_TYPE_ACTION_ALLOW_MOCK_LOCATION_CHANGED
                }
                is OnStepCounterSensorChangedAction -> {
                    BINARY_TYPE_ACTION_ON_STEP_COUNTER_SENSOR_CHANGED
                }
                is IntentChangedAction -> {
                    BINARY_TYPE_ACTION_INTENT_CHANGED
                }
            }
        }

    /**
     * The remaining subclasses are listed one by one instead of using else. A new subclass
     * therefore has to be placed explicitly in each of these getters.
     */
    private val Action.config: Json?
        get() {
            return when (this) {
                is OnAction -> {
                    config
                }
                is UpdateConfigAction -> {
                    config
                }
                is ActivityAction, is AllowMockLocationChangedAction, is EnteredForegroundAction, is LocationAction,
                is OffAction, is OnStepCounterSensorChangedAction, is TimerAction, is IntentChangedAction,
                is TimerOverdriveAction -> {
                    null
                }
            }
        }

    /**
     * Only LocationAction carries a location. Its property is named osLocation, while the builder
     * slot is named location.
     */
    private val Action.location: OSLocation?
        get() {
            return when (this) {
                is LocationAction -> {
                    osLocation
                }
                is ActivityAction, is AllowMockLocationChangedAction, is EnteredForegroundAction, is OffAction,
                is OnAction, is OnStepCounterSensorChangedAction, is TimerAction, is TimerOverdriveAction,
                is IntentChangedAction, is UpdateConfigAction -> {
                    null
                }
            }
        }

    /**
     * Only ActivityAction carries an activity. Every other subclass gives null here.
     */
    private val Action.activity: OSActivity?
        get() {
            return when (this) {
                is ActivityAction -> {
                    osActivity
                }
                is AllowMockLocationChangedAction, is EnteredForegroundAction, is LocationAction, is OffAction,
                is OnAction, is OnStepCounterSensorChangedAction, is TimerAction, is TimerOverdriveAction,
                is IntentChangedAction, is UpdateConfigAction -> {
                    null
                }
            }
        }

    /**
     * Two subclasses share the mock-location flag: OnAction sends it at startup, and
     * AllowMockLocationChangedAction sends it when it changes. build requires the flag for both.
     */
    private val Action.allowMockLocation: Boolean?
        get() {
            return when (this) {
                is OnAction -> {
                    allowMockLocation
                }
                is AllowMockLocationChangedAction -> {
                    allowMockLocation
                }
                is OnStepCounterSensorChangedAction, is ActivityAction, is EnteredForegroundAction, is LocationAction,
                is OffAction, is TimerAction, is TimerOverdriveAction, is IntentChangedAction,
                is UpdateConfigAction -> {
                    null
                }
            }
        }

    /**
     * Only OnStepCounterSensorChangedAction carries a step counter value, and build requires it
     * for that subtype alone.
     */
    private val Action.stepCounterValue: Float?
        get() {
            return when (this) {
                is OnStepCounterSensorChangedAction -> {
                    stepCounterValue
                }
                is AllowMockLocationChangedAction, is ActivityAction, is EnteredForegroundAction, is LocationAction,
                is OffAction, is OnAction, is TimerAction, is TimerOverdriveAction, is IntentChangedAction,
                is UpdateConfigAction -> {
                    null
                }
            }
        }

    /**
     * Only IntentChangedAction carries an IntentAction. Every other subclass gives null.
     */
    private val Action.intentAction: IntentAction?
        get() {
            return when (this) {
                is IntentChangedAction -> {
                    intentAction
                }
                is ActivityAction, is EnteredForegroundAction, is LocationAction, is OffAction, is OnAction,
                is TimerAction, is TimerOverdriveAction, is OnStepCounterSensorChangedAction,
                is AllowMockLocationChangedAction, is UpdateConfigAction -> {
                    null
                }
            }
        }

    /**
     * The map is rebuilt on each access. Each Field holds a tag, a sub-parser, a getter for
     * writing and a builder setter for reading. Date and battery status are read directly from
     * Action, so every subclass has them, which matches build requiring both for every subtype.
     * The other getters return null for subclasses that lack the field.
     */
    override val fieldDeclarations:
            Map<UByte, Field<Action, Any, DeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_SUBTYPE to Field(
                BINARY_FIELD_SUBTYPE,
                uByteParser,
                { instance: Action -> instance.type },
                DeserializationBuilder::withType
            ),
            BINARY_FIELD_CONFIG to Field(
                BINARY_FIELD_CONFIG,
                jsonParser,
                { instance: Action -> instance.config },
                DeserializationBuilder::withConfig
            ),
            BINARY_FIELD_LOCATION to Field(
                BINARY_FIELD_LOCATION,
                osLocationParser,
                { instance: Action -> instance.location },
                DeserializationBuilder::withLocation
            ),
            BINARY_FIELD_DATE to Field(
                BINARY_FIELD_DATE,
                dateParser,
                Action::date,
                DeserializationBuilder::withDate
            ),
            BINARY_FIELD_ACTIVITY to Field(
                BINARY_FIELD_ACTIVITY,
                osActivityParser,
                { instance: Action -> instance.activity },
                DeserializationBuilder::withOsActivity
            ),
            BINARY_FIELD_BATTERY_STATUS to Field(
                BINARY_FIELD_BATTERY_STATUS,
                batteryStatusParser,
                Action::batteryStatus,
                DeserializationBuilder::withBatteryStatus
            ),
            BINARY_FIELD_ALLOW_MOCK_LOCATION to Field(
                BINARY_FIELD_ALLOW_MOCK_LOCATION,
                booleanParser,
                { instance: Action -> instance.allowMockLocation },
                DeserializationBuilder::withAllowMockLocation
            ),
            BINARY_FIELD_STEP_COUNTER_VALUE to Field(
                BINARY_FIELD_STEP_COUNTER_VALUE,
                floatParser,
                { instance: Action -> instance.stepCounterValue },
                DeserializationBuilder::withStepCounterValue
            ),
            BINARY_FIELD_INTENT_ACTION to Field(
                BINARY_FIELD_INTENT_ACTION,
                intentActionParser,
                { instance: Action -> instance.intentAction },
                DeserializationBuilder::withIntentAction
            ),
        )
}
