package com.dranetec.coresdk.android.model

/**
 * Effect asking the app to send one activity.
 */
data class SendActivityEffect(val activity: Activity) : Effect()
