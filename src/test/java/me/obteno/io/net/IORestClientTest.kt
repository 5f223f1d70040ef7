package me.obteno.io.net

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerRule

/** The notification calls IODaggerBaseActivity makes, answered from the notifications the server holds. */
@RunWith(RobolectricTestRunner::class)
class IORestClientTest {
    @get:Rule
    val net = ServerRule()

    @Test
    fun notificationListAndWaitingFlagsComeFromTheStoredNotifications() {
        net.server.add("noti", """{"TYPE":"WAIT_OTW","IS_CONFIRM":"N"}""")
        net.server.add("noti", """{"TYPE":"WAIT_CHECKOUT","IS_CONFIRM":"Y"}""")
        val list = IORestClient.getInstance().rxNotiListV2().blockingFirst()
        assertTrue(IORestClient.isSuccess(list))
        assertEquals(listOf("N", "Y"), list.body.LIST.map { it.IS_CONFIRM })
        val exist = IORestClient.getInstance().rxNotiExist().blockingFirst().body
        assertEquals(listOf("Y", "N", "N"), listOf(exist.EXIST_WAIT_OTW, exist.EXIST_WAIT_CHECKOUT, exist.EXIST_WAIT_LEAVE))
    }
}
