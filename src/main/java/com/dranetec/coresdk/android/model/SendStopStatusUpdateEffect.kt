/*
 * Effect subtype holding a Long date, equal to another only when the dates match.
 */
package com.dranetec.coresdk.android.model

data class SendStopStatusUpdateEffect(val date: Long) : Effect()
