/*
 * On state of Timer; the UInt value rules out negatives, ranging 0 to 4294967295.
 */
package com.dranetec.coresdk.android.model

data class TimerOn(val value: UInt): Timer()
