/*
 * Tests the Equatable base in two ways: TrackingConfig's text form and options, and equality by
 * contents on a small recursive Box type.
 */
package com.dranetec.coresdk.android.model

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EquatableTest {
    @Test
    fun `a tracking config lists each property and gives its options`() {
        val config = TrackingConfig(1u, 2u, 3u, 4u, 5u, 6u, listOf(10u, 20u), 7u, 8u, 9u, 10u, 11u, 12u)
        val text = config.toStringRepresentation()

        assertTrue(text.startsWith("TrackingConfig {"), text)
        // Reflection walks every declared field, private ones included once isAccessible is set,
        // and requires a tab-indented "name = value" line for each, so a field added to
        // TrackingConfig is checked here too.
        TrackingConfig::class.java.declaredFields.forEach { field ->
            field.isAccessible = true
            assertTrue(text.contains("\t${field.name} = ${field.get(config)}"), text)
        }
        assertEquals(listOf("TrackingConfig"), getEquatableOptions(TrackingConfig::class))
    }

    class Box(val label: String?, val inner: Box?) : Equatable()

    @Test
    fun `equality by contents holds for null properties, and a null on either side is unequal to a value`() {
        assertEquals(Box(null, Box(null, null)), Box(null, Box(null, null)))
        /**
         * A nested Box against a null inner Box is checked in both directions over these two
         * lines.
         */
        assertNotEquals(Box("a", Box("b", null)), Box("a", null))
        assertNotEquals(Box("a", null), Box("a", Box("b", null)))
    }
}
