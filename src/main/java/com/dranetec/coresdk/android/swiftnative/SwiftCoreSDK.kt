/*
 * Exposes native functions that take and return byte arrays, loading their native library first.
 */
package com.dranetec.coresdk.android.swiftnative

class SwiftCoreSDK {
    companion object {
        init {
            // Runs once at class initialization, so the library is loaded before any external
            // call.
            System.loadLibrary("AndroidSDK")
        }
    }

    external fun initialize(logLevel: Int)
    external fun handleAction(instance: ByteArray): ByteArray?
    external fun echoObject(instance: ByteArray): ByteArray?
}
