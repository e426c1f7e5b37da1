/*
 * Tests register a handler for each exact request path before making requests, then inspect every
 * recorded exchange afterwards. Each instance binds port 443 when it is built, so it must be
 * closed, usually through use, before another can start. The TLS key pair is loaded from a PKCS12
 * file under test resources, and only server-side keys are configured.
 */
package app.resources

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Collections
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The product's servers as stand-ins on this machine: HTTPS on port 443 of 127.0.0.1, where the
 * test JVM's hosts file points the product's host names. Answers each path from [routes].
 */
class LocalServer : AutoCloseable {
    class Answer(val status: Int, val body: ByteArray)

    /**
     * Both collections are synchronized because the server's dispatcher thread reads routes and
     * appends requests while the test thread writes and reads them.
     */
    val routes: MutableMap<String, (HttpExchange) -> Answer> = Collections.synchronizedMap(HashMap())
    val requests: MutableList<HttpExchange> = Collections.synchronizedList(ArrayList())
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)

    init {
        val keys = KeyStore.getInstance("PKCS12").apply {
            File("src/test/resources/tls/server.p12").inputStream().use { load(it, "changeit".toCharArray()) }
        }
        val context = SSLContext.getInstance("TLS")
        /**
         * Only key managers are passed; the null trust managers and random source leave the JDK
         * defaults in place.
         */
        context.init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, "changeit".toCharArray()) }.keyManagers, null, null)
        server.httpsConfigurator = HttpsConfigurator(context)
        server.createContext("/") { exchange ->
            requests += exchange
            // Every exchange is recorded before routing, including misses. Lookup uses the path
            // alone, so query strings never affect routing, and unknown paths get 404 with body
            // {}.
            val answer = routes[exchange.requestURI.path]?.invoke(exchange) ?: Answer(404, "{}".toByteArray())
            // An empty body is sent with length -1, which the JDK server treats as no body at all;
            // 0 would instead mean chunked encoding of unknown length.
            exchange.sendResponseHeaders(answer.status, answer.body.size.toLong().takeIf { it > 0 } ?: -1)
            exchange.responseBody.use { it.write(answer.body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
