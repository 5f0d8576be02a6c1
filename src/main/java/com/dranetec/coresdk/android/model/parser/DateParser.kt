/*
 * Encodes the date tag's value as a Long in eight ByteBuffer bytes.
 */
package com.dranetec.coresdk.android.model.parser

class DateParser : SimpleTypeParser<Long>(
    BINARY_TYPE_DATE.toUByte(),
    Long.SIZE_BYTES,
    { instance, buffer ->
        buffer.putLong(instance)
    },
    { buffer ->
        buffer.long
    }
)
