/*
 * Log severities from Trace to Critical, with values rising from 0 through 6.
 */
package com.dranetec.coresdk.android.model

enum class LogLevel(val value: Int) {
    Trace(0),
    Debug(1),
    Info(2),
    Notice(3),
    Warning(4),
    Error(5),
    Critical(6)
}
