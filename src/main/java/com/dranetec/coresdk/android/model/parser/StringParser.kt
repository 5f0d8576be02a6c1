package com.dranetec.coresdk.android.model.parser

/**
 * Wire form: the 0xC8 tag, then the string's UTF-8 bytes as byteArrayParser writes them.
 */
class StringParser(private val byteArrayParser: ByteArrayParser) : Parser<String>(BINARY_TYPE_STRING.toUByte()) {

    override fun serialize(instance: String?): ByteArray {
        // Null becomes zero bytes, so the field is left out.
        if (instance == null) return byteArrayOf()
        return byteArrayOf(typeBinaryTag.toByte()) + byteArrayParser.serialize(instance.toByteArray(Charsets.UTF_8))
    }

    override fun deserialize(bytes: ByteArray): Pair<String?, ByteArray> {
        // On a tag mismatch the input is returned untouched, as the other parsers do.
        if (!startsWithTag(bytes)) {
            return Pair(null, bytes)
        }
        val (stringBytes, remainingByteArray) = byteArrayParser.deserialize(bytes.drop(1).toByteArray())
        return Pair(stringBytes?.toString(Charsets.UTF_8), remainingByteArray)
    }
}
