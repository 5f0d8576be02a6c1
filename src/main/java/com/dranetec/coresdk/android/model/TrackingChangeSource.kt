/*
 * Enum naming where a tracking change came from: SDK, PUSH or SETTINGS.
 */
package com.dranetec.coresdk.android.model

enum class TrackingChangeSource {
    SDK,
    PUSH,
    SETTINGS,
}
