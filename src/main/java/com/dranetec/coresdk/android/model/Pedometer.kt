package com.dranetec.coresdk.android.model

/**
 * Steps counted over a time span, both as unsigned counts.
 */
data class Pedometer(
    val numberOfSteps: UInt,
    val timeDelta: UInt,
)
