/*
 * Stores a Boolean in one byte: 1 for true, 0 for false. On reading, only the byte 1 counts as
 * true.
 */
package com.dranetec.coresdk.android.model.parser

class BooleanParser : SimpleTypeParser<Boolean>(
    BINARY_TYPE_BOOLEAN.toUByte(), 1,
    { instance, byteBuffer ->
        byteBuffer.put(
            if (instance) {
                1
            } else {
                0
            }
        )
    },
    { byteBuffer ->
        byteBuffer.get() == 1.toByte()
    }
)
