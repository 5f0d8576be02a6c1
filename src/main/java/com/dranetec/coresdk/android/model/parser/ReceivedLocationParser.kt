/*
 * Converts a ReceivedLocation to and from a two-field binary record under the BINARY_TYPE_LOCATION
 * type code. Field 1 nests the OSLocation through osLocationParser, and field 2 stores the receipt
 * time through dateParser as epoch milliseconds. On decode, each field's setter fills the builder,
 * and build joins both parts into a ReceivedLocation.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.OSLocation
import com.dranetec.coresdk.android.model.ReceivedLocation
import java.util.Date

class ReceivedLocationParser(
  private val dateParser: DateParser = DateParser(),
  private val osLocationParser: OSLocationParser = OSLocationParser(BooleanParser(), DateParser(), DoubleParser(), FloatParser())
) : CustomTypeParser<ReceivedLocation, ReceivedLocationParser.DeserializationBuilder>(
  BINARY_TYPE_LOCATION.toUByte()
) {
  companion object {
    const val BINARY_FIELD_LOCATION: BinaryFieldKey = 1u
    const val BINARY_FIELD_RECEIVED: BinaryFieldKey = 2u
  }

  override val deserializationBuilder: DeserializationBuilder
    get() = DeserializationBuilder()

  /**
   * Date.time gives milliseconds since the epoch and Date(value) rebuilds the same instant, so
   * received survives a round trip at millisecond precision.
   */
  override val fieldDeclarations: Map<UByte, CustomTypeParser.Field<ReceivedLocation, *, DeserializationBuilder>>
    get() = mapOf(
      BINARY_FIELD_LOCATION to CustomTypeParser.Field(
        BINARY_FIELD_LOCATION,
        osLocationParser,
        { instance -> instance.location },
        { deserializationBuilder, value ->
          deserializationBuilder.withLocation(value)
        }
      ),
      BINARY_FIELD_RECEIVED to CustomTypeParser.Field(
        BINARY_FIELD_RECEIVED,
        dateParser,
        { instance -> instance.received.time },
        { deserializationBuilder, value ->
          deserializationBuilder.withReceived(Date(value))
        }
      )
    )

  data class DeserializationBuilder(
    private var location: OSLocation? = null,
    private var received: Date? = null
  ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<ReceivedLocation> {

    fun withLocation(location: OSLocation): DeserializationBuilder =
      apply {
        this.location = location
      }

    fun withReceived(received: Date): DeserializationBuilder =
      apply {
        this.received = received
      }

    // Both fields are required: if either withLocation or withReceived was never called, the !!
    // throws NullPointerException.
    override fun build(): ReceivedLocation =
      ReceivedLocation(location!!, received!!)
  }
}
