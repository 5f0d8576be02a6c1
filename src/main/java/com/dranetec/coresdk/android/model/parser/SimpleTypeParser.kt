/*
 * Base class for fixed-size values: a subclass supplies the byte size and two lambdas that write
 * or read the value on a ByteBuffer, and this class places the value behind the type tag.
 */
package com.dranetec.coresdk.android.model.parser

import java.nio.ByteBuffer

abstract class SimpleTypeParser<T>(
    binaryType: UByte,
    private val typeSize: Int,
    private val mapToByteArray: (T, ByteBuffer) -> ByteBuffer,
    private val mapFromByteArray: (ByteBuffer) -> T
) : Parser<T>(binaryType) {

    override fun serialize(instance: T?): ByteArray =
        when {
            // The tag byte is written first, so mapToByteArray writes the value after it.
            instance != null -> ByteBuffer.allocate(BINARY_TYPE_HEADER_LENGTH + typeSize)
                .apply { put(this@SimpleTypeParser.typeBinaryTag.toByte()) }
                .let { buffer -> mapToByteArray(instance, buffer) }
                .array()
            else -> ByteArray(0)
        }

    override fun deserialize(bytes: ByteArray): Pair<T?, ByteArray> =
        if (startsWithTag(bytes)) {
            // The wrapped view starts after the header and spans typeSize bytes; on a tag
            // mismatch, null is returned and the input is left unchanged.
            ByteBuffer.wrap(bytes, BINARY_TYPE_HEADER_LENGTH, typeSize)
                .let { buffer ->
                    Pair(mapFromByteArray(buffer), bytes.drop(BINARY_TYPE_HEADER_LENGTH + typeSize).toByteArray())
                }
        } else {
            Pair(null, bytes)
        }
}
