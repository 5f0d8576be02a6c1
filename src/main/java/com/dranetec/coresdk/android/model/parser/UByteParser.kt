/*
 * Encodes a UByte as a single byte, converting through Byte so the bits stay unchanged.
 */
package com.dranetec.coresdk.android.model.parser

@ExperimentalStdlibApi
class UByteParser : SimpleTypeParser<UByte>(
    BINARY_TYPE_UBYTE.toUByte(),
    UByte.SIZE_BYTES,
    { instance, byteBuffer ->
        byteBuffer.put(instance.toByte())
    },
    { byteBuffer ->
        byteBuffer.get().toUByte()
    }
)
