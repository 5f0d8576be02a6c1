/*
 * Encodes a list as a tag byte, a four-byte count, then each item's encoding; decoding calls the
 * item parser count times, each call continuing on the bytes the last one left.
 */
package com.dranetec.coresdk.android.model.parser

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class DynamicSizeObjectParser<T>(
    private val itemsParser: Parser<T>,
    typeBinaryTag: UByte,
    private val verifyItemsBinaryTag: Boolean
) : Parser<List<T>>(typeBinaryTag) {

    override fun serialize(instance: List<T>?): ByteArray {
        if (instance == null) return byteArrayOf()
        val os = ByteArrayOutputStream()

        os.write(byteArrayOf(typeBinaryTag.toByte()))
        os.write(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(instance.size).array())
        instance.forEach {
            os.write(itemsParser.serialize(it))
        }

        return os.toByteArray()
    }

    override fun deserialize(bytes: ByteArray): Pair<List<T>?, ByteArray> {
        if (!startsWithTag(bytes)) {
            return Pair(null, bytes)
        }
        val size = ByteBuffer.wrap(bytes, 1, Int.SIZE_BYTES).int
        if (size == 0) {
            // A zero count consumes just the five header bytes.
            return Pair(listOf(), bytes.drop(5).toByteArray())
        }
        // A nonzero count with no bytes after the header yields null and the input untouched.
        if (bytes.size <= 5 || !verifyItemBinaryType(bytes)) {
            return Pair(null, bytes)
        }
        var buf = bytes.drop(5).toByteArray()

        // Items that decode to null are dropped, so the list may be shorter than the count.
        val list = (0 until size).map {
            val (item, newBuf) = itemsParser.deserialize(buf)
            buf = newBuf
            return@map item
        }.filterNotNull()

        return Pair(list, buf)
    }

    /**
     * Checks only the first item's tag, at offset 5 right after the header.
     */
    private fun verifyItemBinaryType(bytes: ByteArray): Boolean {
        return if (verifyItemsBinaryTag) {
            ByteBuffer.wrap(bytes, 5, 1).get().toUByte() == itemsParser.typeBinaryTag.toUByte()
        } else {
            true
        }
    }
}
