/*
 * Effect subtype holding a Long date, the same shape as the resumption effect.
 */
package com.dranetec.coresdk.android.model

data class SendStartStatusUpdateEffect(val date: Long) : Effect()
