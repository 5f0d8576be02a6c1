/*
 * Enumerates activity types from stopping through driving, plus an UNKNOWN value.
 */
package com.dranetec.coresdk.android.model

enum class OSActivityType {
    STOP,
    UNKNOWN,
    WALK,
    RUN,
    CYCLE,
    DRIVE;
}
