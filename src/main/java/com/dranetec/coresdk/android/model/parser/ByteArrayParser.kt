package com.dranetec.coresdk.android.model.parser

/**
 * Handles a ByteArray by treating it as a list of single bytes that a DynamicSizeObjectParser
 * reads and writes element by element with ByteRawParser.
 */
class ByteArrayParser(byteRawParser: ByteRawParser) : Parser<ByteArray?>(BINARY_TYPE_RAWBYTES.toUByte()) {
    private val parser: DynamicSizeObjectParser<Byte> =
        DynamicSizeObjectParser<Byte>(
            byteRawParser,
            typeBinaryTag,
            false
        )

    override fun serialize(instance: ByteArray?): ByteArray {
        // A null array becomes a null list, so the output for null is whatever the list parser
        // writes.
        return parser.serialize(instance?.toList())
    }

    override fun deserialize(bytes: ByteArray): Pair<ByteArray?, ByteArray> {
        val (listBytes, remainingByteArray) = parser.deserialize(bytes)
        // The unread tail is passed back unchanged, so the caller can go on parsing after the
        // array.
        return Pair(listBytes?.toByteArray(), remainingByteArray)
    }
}
