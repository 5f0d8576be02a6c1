package com.dranetec.coresdk.android.model

/**
 * Effect asking for activity updates at the given detection interval.
 */
data class RequestActivityUpdatesEffect(val detectionInterval: UInt) : Effect()
