package server

import me.obteno.io.net.IORestClient
import org.junit.rules.ExternalResource
import storage.KeyValueStore

/**
 * Starts the replacement server (AppServer) on a free loopback port for one test and points the
 * app's setting DB_KEY_APP_SERVER_URL at it: `@get:Rule val net = ServerRule()`, rows via net.server.
 */
class ServerRule : ExternalResource() {
    lateinit var server: AppServer

    override fun before() {
        server = AppServer.start()
        restoreConnection()
    }

    override fun after() = server.stop()

    /** Points the app at a path the server does not serve, so that every call fails without an answer. */
    fun breakConnection() = KeyValueStore.getInstance().putString(IORestClient.SERVER_URL, server.url() + "gone/")

    /** Points the app at the server again, undoing breakConnection(). */
    fun restoreConnection() = KeyValueStore.getInstance().putString(IORestClient.SERVER_URL, server.url())
}
