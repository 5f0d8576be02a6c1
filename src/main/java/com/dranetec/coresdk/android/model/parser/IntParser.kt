/*
 * Puts an Int into, and reads it from, four ByteBuffer bytes.
 */
package com.dranetec.coresdk.android.model.parser

class IntParser : SimpleTypeParser<Int>(
    BINARY_TYPE_INT.toUByte(),
    Int.SIZE_BYTES,

    { instance, buffer ->
        buffer.putInt(instance)
    },
    { buffer ->
        buffer.int
    }
)
