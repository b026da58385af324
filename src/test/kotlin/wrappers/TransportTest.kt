/*
 * Checks transport code under Robolectric against a local HTTP server. It covers ConfigWrapper
 * providers building a context factory or an event store, an upload job reading stored contexts,
 * and a backend sending a batch and turning each kind of answer into a BackendResult.
 */
package wrappers

import backend.TransportBackend
import base.Holder
import channel.HttpRequest
import com.sun.net.httpserver.HttpServer
import contexts.BackendContext
import core.BackendResult
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import providers.ContextHolder
import runtime.ContextFactory
import scheduling.UploadJob
import scheduling.Uploader
import store.EventStore
import store.SchemaManager
import store.StoreConfig
import transport.LogBatch

@RunWith(RobolectricTestRunner::class)
class TransportTest {
  private val context = RuntimeEnvironment.getApplication()
  /**
   * Port 0 lets the system pick a free loopback port, which url() reads back after binding.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  private val requests = ArrayList<String>()

  private fun url(path: String) = URL("http://127.0.0.1:${server.address.port}$path")

  /**
   * Each send goes through a fresh backend with a read timeout of 5_000 and a fixed API key.
   */
  private fun send(url: URL, batch: LogBatch) = ConfigWrapper(0, TransportBackend(5_000)).sendRequest(HttpRequest(url, batch, "key"))

  @After
  fun stop() = server.stop(0)

  @Test
  fun providerGivesFactoryOrStore() {
    // A context holder yields a ContextFactory over that same context, and a schema holder yields
    // an EventStore with that schema and the shared default config.
    assertSame(context, (ConfigWrapper(4, ContextHolder(context)).get() as ContextFactory).context)
    val schema = SchemaManager(context)
    val store = ConfigWrapper(3, Holder(schema)).get() as EventStore
    assertSame(schema, store.schemaManager)
    assertSame(StoreConfig.defaults, store.config)
  }

  @Test
  fun uploadHandsOnContextsWithEvents() {
    val store = ConfigWrapper(3, Holder(SchemaManager(context))).get() as EventStore
    // Three contexts: context 1 has two events, context 2 has one and context 3 has none.
    store.database().execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, NULL), (2, 'cct', 2, 'x'), (3, 'idle', 1, NULL)")
    store.database().execSQL("INSERT INTO events VALUES (1, 1), (2, 1), (3, 2)")
    val uploaded = ArrayList<Any>()
    val uploader = object : Uploader {
      override fun upload(context: BackendContext, attempt: Int, force: Boolean) {
        uploaded.add(Triple(context, attempt, force))
      }
    }

    ConfigWrapper(0, UploadJob(store, uploader)).execute()

    // Each context with events is uploaded once, with attempt 1 and no force, whatever its event
    // count, and the context without events is skipped. The size check catches duplicates that the
    // set would hide.
    assertEquals(
      setOf(Triple(BackendContext("cct", 0, null), 1, false), Triple(BackendContext("cct", 2, "x"), 1, false)),
      uploaded.toSet())
    assertEquals(2, uploaded.size)
    store.schemaManager.close()
  }

  @Test
  fun sendsGzipJsonAndReadsTheWait() {
    server.createContext("/log") { exchange ->
      requests.add(exchange.requestHeaders.getFirst("X-Goog-Api-Key"))
      // The body arrives gzipped and is unpacked so the JSON text can be compared.
      requests.add(GZIPInputStream(exchange.requestBody).bufferedReader().readText())
      // The wait is quoted and follows an unrelated field, so the reply reader must skip that
      // field and parse a number given as a string.
      val reply = "{\"other\": [1], \"nextRequestWaitMillis\": \"250\"}".toByteArray()
      exchange.sendResponseHeaders(200, reply.size.toLong())
      exchange.responseBody.use { it.write(reply) }
    }
    server.start()

    // The null value in the event map is left out of the sent JSON, and the batch is wrapped under
    // logRequest.
    val result = send(url("/log"), LogBatch(listOf(mapOf("source" to "app", "skipped" to null, "count" to 2))))

    assertEquals(BackendResult(200, null, 250), result)
    assertEquals(listOf("key", "{\"logRequest\":[{\"source\":\"app\",\"count\":2}]}"), requests)
  }

  @Test
  fun redirectErrorRefusedAndUnencodableAnswers() {
    server.createContext("/moved") { exchange ->
      exchange.responseHeaders.add("Location", "http://127.0.0.1/elsewhere")
      exchange.sendResponseHeaders(302, -1)
      exchange.close()
    }
    server.createContext("/busy") { exchange ->
      exchange.sendResponseHeaders(503, -1)
      exchange.close()
    }
    server.start()
    // Binding and then closing a socket leaves a port with nothing listening, so a connection
    // there is refused.
    val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
    val batch = LogBatch(listOf("event"))

    // A redirect keeps its code and Location URL, and a server error keeps its code. A refused
    // connection is reported as 500 and an item with no encoder as 400, and every case reports a
    // wait of 0.
    assertEquals(BackendResult(302, URL("http://127.0.0.1/elsewhere"), 0), send(url("/moved"), batch))
    assertEquals(BackendResult(503, null, 0), send(url("/busy"), batch))
    assertEquals(BackendResult(500, null, 0), send(URL("http://127.0.0.1:$closedPort/log"), batch))
    assertEquals(BackendResult(400, null, 0), send(url("/busy"), LogBatch(listOf(Any()))))
  }
}
