/*
 * Converts Activity objects to and from a binary custom type tagged BINARY_TYPE_ACTIVITY.
 * fieldDeclarations links each numeric field id to a sub-parser (string, date or pedometer), the
 * Activity property it reads and the builder setter it fills. DeserializationBuilder collects the
 * decoded values and then turns them into an Activity.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Activity
import com.dranetec.coresdk.android.model.Pedometer

/**
 * ActivityParser class for custom type parsing of Activity
 *
 * {@link Activity}
 */
class ActivityParser(
    private val dateParser: DateParser,
    private val pedometerParser: PedometerParser,
    private val stringParser: StringParser
) :
    CustomTypeParser<Activity, ActivityParser.DeserializationBuilder>(BINARY_TYPE_ACTIVITY.toUByte()) {

    /**
     * The field ids are the keys of fieldDeclarations and must stay distinct, because mapOf keeps
     * only the last entry when a key repeats.
     */
    companion object {
        const val BINARY_FIELD_ACTIVITY_VALUE: FieldId = 1u
        const val BINARY_FIELD_ACTIVITY_RECORDED_AT: FieldId = 2u
        const val BINARY_FIELD_ACTIVITY_PEDOMETER: FieldId = 3u
    }

    /**
     * Holds the decoded fields as they arrive; each setter returns the same instance, so calls can
     * be chained.
     */
    data class DeserializationBuilder(
        private var value: String? = null,
        private var recordedAt: Long? = null,
        private var pedometer: Pedometer? = null
    ) :
        com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Activity> {

        fun withValue(value: String) = this.also { this.value = value }

        fun withRecordedAt(recordedAt: Long) = this.also { this.recordedAt = recordedAt }

        fun withPedometer(pedometer: Pedometer) = this.also { this.pedometer = pedometer }

        override fun build(): Activity? {
            try {
                // value and recordedAt are required. If either is still null, the !! throws, and
                // the catch makes build return null. pedometer may stay null.
                return Activity(value!!, recordedAt!!, pedometer)
            } catch (exception: NullPointerException) {
                return null
            }
        }
    }

    /**
     * Each access creates a fresh builder, so no decoded values carry over from one object to the
     * next.
     */
    override val deserializationBuilder get() = DeserializationBuilder()

    /**
     * The getter builds a new map on every access.
     */
    override val fieldDeclarations:
            Map<FieldId, Field<Activity, Any?, DeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_ACTIVITY_VALUE to Field(
                BINARY_FIELD_ACTIVITY_VALUE,
                stringParser,
                Activity::value,
                DeserializationBuilder::withValue
            ),
            BINARY_FIELD_ACTIVITY_RECORDED_AT to Field(
                BINARY_FIELD_ACTIVITY_RECORDED_AT,
                dateParser,
                Activity::recordedAt,
                DeserializationBuilder::withRecordedAt
            ),
            BINARY_FIELD_ACTIVITY_PEDOMETER to Field(
                BINARY_FIELD_ACTIVITY_PEDOMETER,
                pedometerParser,
                Activity::pedometer,
                DeserializationBuilder::withPedometer
            )
        )
}
