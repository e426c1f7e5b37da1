/*
 * Checks ComponentProcessor.processRegistrar. A named component comes back with a new factory that
 * still creates the same instance. An unnamed one comes back as the very same object, and the list
 * order is kept.
 */
package components

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentProcessorTest {
    @Test
    fun namedComponentsGetAWrappedFactoryInOrder() {
        val named = Component<Any>("fire-core", ComponentFactory { "core instance" })
        val unnamed = Component<Any>(null, ComponentFactory { "plain instance" })
        val result = ComponentProcessor().processRegistrar { listOf(named, unnamed) }
        assertEquals(listOf("fire-core", null), result.map { it.name })
        assertNotSame(named.factory, result[0].factory)
        // An empty ComponentContainer suffices, as this factory reads nothing from it.
        assertEquals("core instance", result[0].factory.create(object : ComponentContainer {}))
        assertSame(unnamed, result[1])
    }
}
