/*
 * Puts a Float into, and reads it from, four ByteBuffer bytes.
 */
package com.dranetec.coresdk.android.model.parser

class FloatParser : SimpleTypeParser<Float>(
    BINARY_TYPE_FLOAT.toUByte(),
    Float.SIZE_BYTES,
    { instance, buffer ->
        buffer.putFloat(instance)
    },
    { buffer ->
        buffer.float
    }
)
