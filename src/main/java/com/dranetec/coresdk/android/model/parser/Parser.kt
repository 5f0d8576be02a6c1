package com.dranetec.coresdk.android.model.parser

abstract class Parser<T>(val typeBinaryTag: UByte) {
    abstract fun serialize(
        instance: T?
    ): ByteArray

    /**
     * Returns the decoded value together with the bytes that follow it, so the next parser can
     * continue from there.
     */
    abstract fun deserialize(
        bytes: ByteArray
    ): Pair<T?, ByteArray>

    /**
     * True when the bytes begin with this parser's type tag; empty input never does.
     */
    protected fun startsWithTag(bytes: ByteArray): Boolean =
        bytes.isNotEmpty() && bytes[0].toUByte() == typeBinaryTag
}
