/*
 * Sealed timer state, so a when over TimerOff and TimerOn can be exhaustive.
 */
package com.dranetec.coresdk.android.model

sealed class Timer
