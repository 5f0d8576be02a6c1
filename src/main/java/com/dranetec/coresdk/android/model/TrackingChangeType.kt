/*
 * Enum classifying a tracking change as one of two kinds: TRACKING or AVAILABILITY.
 */
package com.dranetec.coresdk.android.model

enum class TrackingChangeType {
    TRACKING,
    AVAILABILITY,
}
