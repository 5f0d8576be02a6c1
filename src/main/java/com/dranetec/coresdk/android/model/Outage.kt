package com.dranetec.coresdk.android.model

/**
 * Why tracking is out: a mocked location or no location at all.
 */
enum class Outage {
    MOCKED,
    LOCATION,
}
