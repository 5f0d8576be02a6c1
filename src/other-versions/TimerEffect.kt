/*
 * An Effect that holds a single Timer value as its only property.
 */
package com.dranetec.coresdk.android.model

data class TimerEffect(val timer: Timer) : Effect()
