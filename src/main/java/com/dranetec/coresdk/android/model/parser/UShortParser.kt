/*
 * Encodes a UShort in two bytes with putShort, then reads it back as unsigned, so 65535
 * round-trips instead of becoming -1.
 */
package com.dranetec.coresdk.android.model.parser

@ExperimentalStdlibApi
class UShortParser : SimpleTypeParser<UShort>(
    BINARY_TYPE_UINT16.toUByte(),
    UShort.SIZE_BYTES,
    { instance, byteBuffer ->
        byteBuffer.putShort(instance.toShort())
    },
    { byteBuffer ->
        byteBuffer.short.toUShort()
    }
)
