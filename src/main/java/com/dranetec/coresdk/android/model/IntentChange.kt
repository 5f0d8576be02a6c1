/*
 * Sealed root of intent changes, so a when over its subclasses can be exhaustive.
 */
package com.dranetec.coresdk.android.model

sealed class IntentChange
