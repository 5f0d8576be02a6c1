/*
 * Sealed root of a JSON value tree, so a when over its kinds can be exhaustive.
 */
package com.dranetec.coresdk.android.model

sealed class Json
