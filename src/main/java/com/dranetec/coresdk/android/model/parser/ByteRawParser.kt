package com.dranetec.coresdk.android.model.parser

/**
 * Reads and writes exactly one untagged byte.
 */
class ByteRawParser : Parser<Byte>(BINARY_TYPE_RAWBYTES.toUByte()) {
    override fun serialize(instance: Byte?): ByteArray {
        // A null byte writes nothing at all.
        return if (instance != null) {
            byteArrayOf(instance)
        } else {
            byteArrayOf()
        }
    }

    override fun deserialize(bytes: ByteArray): Pair<Byte?, ByteArray> {
        // Takes the first byte and returns the rest as the remainder. An empty input gives null
        // plus an empty remainder.
        return if (bytes.isNotEmpty()) {
            Pair(bytes[0], bytes.drop(1).toByteArray())
        } else {
            Pair(null, ByteArray(0))
        }
    }
}
