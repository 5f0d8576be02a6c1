/*
 * Groups tracking settings as unsigned integers: intervals and distances for walking, running,
 * cycling and driving, plus confirmation, location-unavailable, stop and maximum-accuracy values,
 * and an ordered list of stop backoff intervals.
 */
package com.dranetec.coresdk.android.model

data class TrackingConfig (
    val intervalActivityConfirmation: UInt,
    val intervalLocationUnavailable: UInt,
    val intervalActivityWalk: UInt,
    val intervalActivityRun: UInt,
    val intervalActivityCycle: UInt,
    val intervalActivityDrive: UInt,
    val intervalActivityStopBackoff: List<UInt>,
    val accuracyLocationMax: UInt,
    val distanceActivityWalk: UInt,
    val distanceActivityRun: UInt,
    val distanceActivityCycle: UInt,
    val distanceActivityDrive: UInt,
    val distanceActivityStop: UInt
) : Equatable()
