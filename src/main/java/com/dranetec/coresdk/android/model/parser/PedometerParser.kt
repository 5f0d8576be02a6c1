/*
 * Converts a Pedometer to and from binary using two numbered fields, steps (1) and time delta (2),
 * both read and written by the shared uIntParser. Each field entry pairs its number with a getter
 * used when serializing and a setter that fills a DeserializationBuilder, whose build call
 * produces the Pedometer.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Pedometer

class PedometerParser(
    private val uIntParser: UIntParser
) : CustomTypeParser<Pedometer, PedometerParser.DeserializationBuilder>(BINARY_TYPE_PEDOMETER.toUByte()) {

    companion object {
        const val BINARY_FIELD_NUMBER_OF_STEPS: Byte = 1

        const val BINARY_FIELD_TIME_DELTA: Byte = 2
    }

    /**
     * Each read of this property creates a new builder with both values null.
     */
    override val deserializationBuilder: DeserializationBuilder
        get() = DeserializationBuilder()

    /**
     * The map is rebuilt on each access, and each key repeats the number stored inside its Field.
     */
    override val fieldDeclarations: Map<UByte, Field<Pedometer, Any, DeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_NUMBER_OF_STEPS.toUByte() to
              Field(
                BINARY_FIELD_NUMBER_OF_STEPS.toUByte(),
                uIntParser,
                { it.numberOfSteps },
                { builder, value -> builder.withNumberOfSteps(value) }
            ),
              BINARY_FIELD_TIME_DELTA.toUByte() to
             Field(
                 BINARY_FIELD_TIME_DELTA.toUByte(),
                 uIntParser,
                 { it.timeDelta },
                 { builder, value -> builder.withTimeDelta(value) }
            )
        )

    data class DeserializationBuilder(
        private var numberOfSteps: UInt? = null,
        private var timeDelta: UInt? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Pedometer> {

        fun withNumberOfSteps(numberOfSteps: UInt) =
            apply { this.numberOfSteps = numberOfSteps }

        fun withTimeDelta(timeDelta: UInt) =
            apply { this.timeDelta = timeDelta }

        // Returns null rather than throwing when either value was never set, because the
        // NullPointerException raised by !! is caught here.
        @Suppress("TooGenericExceptionCaught")
        override fun build(): Pedometer? =
            try {
                Pedometer(
                    numberOfSteps = this.numberOfSteps!!,
                    timeDelta = this.timeDelta!!
                )
            } catch (exception: NullPointerException) {
                null
            }
    }
}
