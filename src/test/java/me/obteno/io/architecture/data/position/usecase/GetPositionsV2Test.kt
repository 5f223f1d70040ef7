/*
 * Runs GetPositionsV2 over a real CommonRepository against the test server and reduces each answer
 * to "ID NAME" strings. One assertion then covers the mapping of positions and how entries without
 * an id, and failures, come through.
 */
package me.obteno.io.architecture.data.position.usecase

import me.obteno.io.architecture.run
import me.obteno.io.architecture.data.source.CommonRepository
import me.obteno.io.net.data.PositionData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerRule

/** GetPositionsV2 through CommonRepository against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class GetPositionsV2Test {
    @get:Rule
    val net = ServerRule()

    private fun run(values: GetPositionsV2.RequestValues) = GetPositionsV2(CommonRepository()).run(values) { response ->
        response.positions.map { (it as PositionData).POSITION_ID + " " + it.POSITION_NAME }
    }

    @Test
    fun positionsWithoutAnIdBecomeTheUnspecifiedEntryOrAreDropped() {
        net.server.add("position", """{"POSITION_ID":"P1","POSITION_NAME":"Manager"}""")
        net.server.add("position", """{"POSITION_ID":"","POSITION_NAME":"Helper"}""")
        // By default the id-less Helper entry is replaced by "0 Unspecified", while
        // RequestValues(false) drops it instead.
        assertEquals(listOf("P1 Manager", "0 Unspecified"), run(GetPositionsV2.RequestValues()))
        assertEquals(listOf("P1 Manager"), run(GetPositionsV2.RequestValues(false)))
    }

    @Test
    fun aFailedLoadReachesTheCaller() {
        net.breakConnection()
        // A broken connection comes back as an error whose status code is empty, so nothing
        // follows the space.
        assertEquals("error ", run(GetPositionsV2.RequestValues()))
    }
}
