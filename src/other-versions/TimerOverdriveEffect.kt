/*
 * Wraps one Timer in an Effect subtype that carries only that timer.
 */
package com.dranetec.coresdk.android.model

data class TimerOverdriveEffect(val timer: Timer): Effect()
