/*
 * Pairs an OSLocation with the Date on which it was received.
 */
package com.dranetec.coresdk.android.model

import java.util.Date

data class ReceivedLocation(val location: OSLocation, val received: Date)
