/*
 * Sealed base type for the results that CoreSDK.handleAction returns, and it declares no members.
 */
package com.dranetec.coresdk.android.model

sealed class Effect
