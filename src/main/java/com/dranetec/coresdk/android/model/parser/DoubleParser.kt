package com.dranetec.coresdk.android.model.parser

/**
 * Fixed 8-byte double under type tag 3.
 */
class DoubleParser : SimpleTypeParser<Double>(
    3u,
    Double.SIZE_BYTES,
    { instance, buffer ->
        buffer.putDouble(instance)
    },
    { buffer ->
        buffer.double
    }
)
