/*
 * Singleton off state of Timer with no value, so one instance serves every check.
 */
package com.dranetec.coresdk.android.model

object TimerOff: Timer()
