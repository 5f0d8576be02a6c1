/*
 * Encodes a UInt in four bytes with putInt, then reads the signed Int back as unsigned.
 */
package com.dranetec.coresdk.android.model.parser

@ExperimentalStdlibApi
class UIntParser : SimpleTypeParser<UInt>(
    BINARY_TYPE_UINT32.toUByte(),
    UInt.SIZE_BYTES,
    { instance, byteBuffer ->
        byteBuffer.putInt(instance.toInt())
    },
    { byteBuffer ->
        byteBuffer.int.toUInt()
    }
)
