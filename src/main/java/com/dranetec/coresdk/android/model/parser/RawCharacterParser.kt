/*
 * Encodes a Char as two big-endian bytes with no type tag ('A' gives 00 41) and decodes it from
 * the first two bytes, returning the rest; a null Char and an empty array map to each other.
 */
package com.dranetec.coresdk.android.model.parser

import java.nio.ByteBuffer

class RawCharacterParser : Parser<Char?>(BINARY_TYPE_STRING.toUByte()) {

    override fun serialize(instance: Char?): ByteArray = when {
        instance != null -> ByteBuffer.allocate(2)
            .putChar(instance)
            .array()

        else -> ByteArray(0)
    }

    override fun deserialize(bytes: ByteArray): Pair<Char?, ByteArray> = when {
        bytes.isNotEmpty() ->
            Pair( ByteBuffer.wrap(bytes).char, bytes.drop(2).toByteArray())
        else -> Pair(null, ByteArray(0))
    }
}
