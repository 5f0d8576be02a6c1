/*
 * Effect subtype wrapping one Timer, so two instances are equal when their timers are.
 */
package com.dranetec.coresdk.android.model

data class SetTimerEffect(val timer: Timer) : Effect()
