/*
 * Tests the e_2 base through an anonymous subclass whose g and e map objects to and from Gson
 * trees. It also tests the $default forms of deserialize, deserializeToJson and m_2.a_2.subscribe,
 * which take an int mask whose set bits select a parameter's default, plus a last marker argument
 * that must be null or the call throws UnsupportedOperationException.
 */
package com.sendbird.android.internal

import com.google.gson.Gson
import com.sendbird.android.shadow.com.google.gson.k_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** The serializer base with its byte helper, and the default-argument helpers. */
class SerializerTest {
    // maps objects as a serializer subclass would
    private val serializer = object : e_2() {
        override fun g(`object`: Any?) = k_2(Gson().toJsonTree(`object`))
        override fun e(json: k_2): Any = Gson().fromJson(json.element, Map::class.java)
    }

    @Test
    fun objectRoundTripsThroughBytes() {
        val bytes = serializer.f(mapOf("a" to "b"))
        assertEquals("{\"a\":\"b\"}", String(bytes))
        // Mask 2 sets bit 1, so the flag takes its default and the false passed here is ignored.
        assertEquals(mapOf("a" to "b"), e_2.`deserialize$default`(serializer, bytes, false, 2, null))
        assertEquals("{\"a\":\"b\"}", e_2.`deserializeToJson$default`(serializer, bytes, false, 2, null).toString())
    }

    @Test
    fun missingOrNonJsonBytesGiveNullAndSuperCallsAreRefused() {
        assertNull(serializer.deserialize(null, true))
        // A lone "{" is not valid JSON, and the expected result is null rather than an exception.
        assertNull(serializer.deserialize("{".toByteArray(), true))
        assertNull(serializer.deserializeToJson(null, true))
        assertThrows(UnsupportedOperationException::class.java) { e_2.`deserialize$default`(serializer, null, true, 0, Any()) }
        assertThrows(UnsupportedOperationException::class.java) { e_2.`deserializeToJson$default`(serializer, null, true, 0, Any()) }
    }

    @Test
    fun subscribeIsStrongUnlessWeakIsGiven() {
        val calls = mutableListOf<Triple<String, Any, Boolean>>()
        val hub = object : m_2 {
            override fun u(key: String, subscriber: Any, weak: Boolean) { calls += Triple(key, subscriber, weak) }
            override fun C(key: String) = null
            override fun T(message: Any) {}
            override fun v(message: Any) = null
        }
        // Mask 4 sets bit 2, the weak flag, so the true passed is replaced by its default; the
        // first recorded call shows weak false.
        m_2.a_2.`subscribe$default`(hub, "k", this, true, 4, null)
        m_2.a_2.`subscribe$default`(hub, "k", this, true, 0, null)
        assertEquals(listOf(Triple("k", this, false), Triple("k", this, true)), calls)
        assertThrows(UnsupportedOperationException::class.java) { m_2.a_2.`subscribe$default`(hub, "k", this, true, 0, Any()) }
    }
}
