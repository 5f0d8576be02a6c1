/*
 * Effect subtype wrapping a Timer, built like SetTimerEffect but a separate type.
 */
package com.dranetec.coresdk.android.model

data class SetTimerOverdriveEffect(
        val timer: Timer
) : Effect()
