/*
 * Effect subtype holding one Outage, with equality based on that outage.
 */
package com.dranetec.coresdk.android.model

data class SendOutageEffect(val outage: Outage) : Effect()
