/*
 * Converts OSActivityType enum values to and from a one-field binary record by plugging into
 * CustomTypeParser under type code 0x8C. Field 1 carries the activity as an unsigned byte written
 * by uByteParser. getTypeValue picks that byte when serializing, and the builder's withValue maps
 * it back when deserializing. The two when blocks must stay mirror images, or a value will not
 * survive a round trip.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.OSActivityType

class OSActivityTypeParser(
  private val uByteParser: UByteParser = UByteParser()
) : CustomTypeParser<OSActivityType, OSActivityTypeParser.DeserializationBuilder>(
  0x8Cu
) {
  companion object {
    const val BINARY_FIELD_VALUE: BinaryFieldKey = 1u
    const val BINARY_VALUE_STOP: BinaryValue = 1u
    const val BINARY_VALUE_UNKNOWN: BinaryValue = 2u
    const val BINARY_VALUE_WALK: BinaryValue = 3u
    const val BINARY_VALUE_RUN: BinaryValue = 4u
    const val BINARY_VALUE_CYCLE: BinaryValue = 5u
    const val BINARY_VALUE_DRIVE: BinaryValue = 6u
  }

  /**
   * Returns a fresh builder on every read, so no decoding state carries over from one record to
   * the next.
   */
  override val deserializationBuilder: OSActivityTypeParser.DeserializationBuilder
    get() = DeserializationBuilder()

  /**
   * The when is exhaustive over the enum, so adding an OSActivityType constant will not compile
   * until it gets a byte here; for example, WALK encodes as 3.
   */
  private fun OSActivityType.getTypeValue(): UByte =
    when (this) {
      OSActivityType.STOP -> BINARY_VALUE_STOP
      OSActivityType.UNKNOWN -> BINARY_VALUE_UNKNOWN
      OSActivityType.WALK -> BINARY_VALUE_WALK
      OSActivityType.RUN -> BINARY_VALUE_RUN
      OSActivityType.CYCLE -> BINARY_VALUE_CYCLE
      OSActivityType.DRIVE -> BINARY_VALUE_DRIVE
    }

  override val fieldDeclarations: Map<UByte, CustomTypeParser.Field<OSActivityType, *, OSActivityTypeParser.DeserializationBuilder>>
    get() = mapOf(
      BINARY_FIELD_VALUE to CustomTypeParser.Field(
        BINARY_FIELD_VALUE,
        uByteParser,
        { instance -> instance.getTypeValue() },
        { deserializationBuilder, value ->
          deserializationBuilder.withValue(value = value)
        }
      )
    )

  data class DeserializationBuilder(
    private var value: OSActivityType? = null
  ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<OSActivityType> {

    // Unknown binary values leave the builder empty
    fun withValue(value: UByte): DeserializationBuilder =
      apply {
        // Reverses getTypeValue: 3 decodes to WALK, while an unlisted byte such as 7 also clears
        // any value set earlier.
        this.value = when (value) {
          BINARY_VALUE_STOP -> OSActivityType.STOP
          BINARY_VALUE_UNKNOWN -> OSActivityType.UNKNOWN
          BINARY_VALUE_WALK -> OSActivityType.WALK
          BINARY_VALUE_RUN -> OSActivityType.RUN
          BINARY_VALUE_CYCLE -> OSActivityType.CYCLE
          BINARY_VALUE_DRIVE -> OSActivityType.DRIVE
          else -> null
        }
      }

    // Throws NullPointerException if withValue was never called or its last call received an
    // unlisted byte.
    override fun build(): OSActivityType = value!!
  }
}
