/*
 * Puts a Double into, and reads it from, eight ByteBuffer bytes.
 */
package com.dranetec.coresdk.android.model.parser

class DoubleParser : SimpleTypeParser<Double>(
    BINARY_TYPE_DOUBLE.toUByte(),
    Double.SIZE_BYTES,
    { instance, buffer ->
        buffer.putDouble(instance)
    },
    { buffer ->
        buffer.double
    }
)
