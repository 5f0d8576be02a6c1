/*
 * An Effect that carries a single Date as its only property value.
 */
package com.dranetec.coresdk.android.model

import java.util.Date

data class ResumptionEffect(val date: Date) : Effect()
