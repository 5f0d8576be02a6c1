/*
 * Groups the current tracking and availability registrations with an intent change, and data class
 * equality compares all three.
 */
package com.dranetec.coresdk.android.model

data class IntentAction(val currentTracking: TrackingRegistration,
                        val currentAvailability: AvailabilityRegistration,
                        val intentChange: IntentChange)
