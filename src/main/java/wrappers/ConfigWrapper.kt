/*
 * Gives one class many roles: it stores an integer `type` tag and an untyped `data` payload, and
 * each method casts `data` to the one class it needs. A method therefore works only on an instance
 * built with the matching payload. The constructors choose that payload, and only get() and
 * onError() branch on `type`. The roles are: mapping barcode fields into value objects, a phase
 * holder advanced by compare-and-swap, an upload job that reads transport contexts inside a
 * database transaction, a gzip JSON POST, text-input plugin state updates, camera session error
 * cleanup, permission replies and network capability labels. The companion object adds factories
 * for dynamic-range wrappers and for connection-type labels.
 */
package wrappers

import backend.TransportBackend
import base.Holder
import camera.SessionController
import camera.SyncedSession
import channel.EditState
import channel.HttpRequest
import channel.InputConfiguration
import channel.Reply
import checks.Guard
import collectors.CheckedCollector
import collectors.Markers
import compat.CharacteristicsCompat
import compat.LegacySessionCompat
import compat.ModernSessionCompat
import core.BackendResult
import core.SurfaceRef
import emoji.EditWatcher
import emoji.WrappingKeyListener
import encoding.EncodingFailure
import flow.Collector
import flow.FlowSource
import flow.StateHolder
import futures.ResultCallback
import geometry.BoundsAccumulator
import helpers.InputHelper
import input.TargetInfo
import json.EncoderConfig
import json.JsonObjectContext
import menu.MenuCallback
import menu.MenuModel
import menu.SubMenuModel
import model.TextEntry
import network.WifiValue
import providers.ContextHolder
import providers.InstanceSource
import ranges.DefaultRanges
import ranges.ProfileRanges
import runtime.ContextFactory
import scan.BarcodeFields
import scheduling.UploadJob
import state.Empty
import state.Phase
import state.Phases
import state.Ranked
import state.Terminal
import store.ContextReader
import store.EventStore
import store.SchemaManager
import store.StoreConfig
import streams.SourceFlow
import support.ActionPresenter
import support.Callback
import support.DataTuple
import support.EditField
import support.Host
import sync.GuardedWork
import text.EmojiRegistry
import time.WallClock
import timing.UptimeClock
import transport.LogResponse
import values.AddressValue
import values.EmailValue
import values.GeoValue
import values.LicenseValue
import values.PhoneValue
import vendor.BarcodeData
import vendor.CameraLog
import vendor.TransportLog

import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log

import io.flutter.plugin.editing.InputTargetType
import io.flutter.plugin.editing.ListenableEditingState
import io.flutter.plugin.editing.TextInputPlugin

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlin.coroutines.coroutineContext

/**
 * A wrong payload for a method surfaces as a ClassCastException at the first `data as ...` cast,
 * not at construction.
 */
class ConfigWrapper : InstanceSource, BarcodeFields, MenuCallback, Callback, GuardedWork, FlowSource, ResultCallback {
  /**
   * Codes used here include 4, 5, 7, 11, 15, 20, 23, 25, 28 and 29; only get() (4 or not) and
   * onError() (23 or not) read it.
   */
  val type: Int
  val data: Any?

  constructor(type: Int, data: Any?) {
    this.type = type
    this.data = data
  }

  constructor(type: Int) {
    this.type = type

    // Type 20 starts a phase holder at Phases.initial, which updateState treats like Empty; any
    // other code gets a counter, so ConfigWrapper(3) holds AtomicInteger(0).
    this.data = when(type) {
      20 -> StateHolder(Phases.initial)
      else -> AtomicInteger(0)
    }
  }

  constructor(value: Boolean) {
    // Every boolean-built instance is tagged 28 and carries its flag in an AtomicBoolean.
    this.type = 28

    this.data = AtomicBoolean(value)
  }

  constructor(cameraCaptureSession: android.hardware.camera2.CameraCaptureSession?, handler: Handler?) {
    this.type = 25

    // From API 28 (P) up, the modern compat takes no handler; below that, the handler is passed to
    // the legacy compat inside a Holder tagged 17.
    this.data = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      ModernSessionCompat(cameraCaptureSession, null)
    } else LegacySessionCompat(cameraCaptureSession, Holder(17, handler))
  }

  constructor(field: EditField?) {
    this.type = 11

    // setEnabledState later reads this Holder's target and casts it to InputHelper.
    this.data = Holder(field)
  }

  constructor(host: Host?) {
    this.type = 7

    // A copy-on-write list lets iteration run over a snapshot while other threads add or remove
    // entries.
    this.data = CopyOnWriteArrayList<Any?>()
    HashMap<Any?, Any?>()
  }

  constructor(source: SourceFlow?) {
    this.type = 15

    // Kept as-is for collectFlow, which casts it back to SourceFlow.
    this.data = source
  }

  /**
   * Closing a submenu closes the whole tree from its root menu before the presenter's callback, if
   * any, is told.
   */
  override fun onMenuClosed(menu: MenuModel?, allMenusAreClosing: Boolean) {
    if (menu is SubMenuModel) menu.parentMenu.rootMenu().close(false)
    val callback: MenuCallback? = (data as ActionPresenter).callback
    if (callback != null) callback.onMenuClosed(menu, allMenusAreClosing)
  }

  /**
   * The presenter's own menu is never reported as an opened submenu; otherwise the callback
   * decides, and without a callback the answer is false.
   */
  override fun onSubMenuOpened(menu: MenuModel?): Boolean {
    val presenter = data as ActionPresenter
    if (menu === presenter.menu) return false
    val callback: MenuCallback? = presenter.callback
    if (callback != null) return callback.onSubMenuOpened(menu)
    return false
  }

  override suspend fun collectFlow(collector: Collector) {
    // The collector is wrapped together with the current coroutine context, and the finally block
    // releases the wrapper even when collection throws or is cancelled.
    val safeCollector = CheckedCollector(collector, coroutineContext)
    try {
      (data as SourceFlow).collectSafely(safeCollector)
    } finally {
      safeCollector.release()
    }
  }

  /**
   * The barcode accessors from here on require a BarcodeData payload; they pass fields through or
   * copy them into value classes, returning null when the field is absent.
   */
  override fun getFormat(): Int = (data as BarcodeData).format

  override fun getValueType(): Int = (data as BarcodeData).valueType

  override fun getCornerPoints(): Array<Point>? = (data as BarcodeData).cornerPoints

  /**
   * Reads without locking, so the result can be superseded at once by a concurrent updateState.
   */
  fun getCurrentState(): Phase? = (data as StateHolder).current() as Phase?

  fun updateState(newState: Phase) {
    // Retries until the holder swaps from exactly the value read. Empty or initial phases always
    // take newState. A Ranked phase moves only to a strictly higher rank: current rank 3 with new
    // rank 2 or 3 keeps 3, and new rank 4 replaces it. Terminal never changes. Any other phase
    // throws.
    do {
      val holder = data as StateHolder
      var current: Any? = holder.current()
      val phase = current as Phase?
      var next: Any? = when {
        phase is Empty || phase == Phases.initial -> newState
        phase is Ranked -> if (newState.rank > phase.rank) newState else phase
        phase is Terminal -> phase
        else -> throw NoWhenBranchMatchedException()
      }
      // The holder stores null as a marker value.
      val nullMarker = Markers.nullMarker
      // Both the expected and the new value must be converted, so the comparison inside swap
      // matches what the holder stores.
      if (current == null) current = nullMarker
      if (next == null) next = nullMarker
    } while (!holder.swap(current, next))
  }

  /**
   * Takes the min and max of the corner coordinates; corners (10,20) and (30,5) give Rect(10, 5,
   * 30, 20). A null corner array gives null.
   */
  override fun getBoundingRect(): Rect? {
    val cornerPoints = (data as BarcodeData).cornerPoints ?: return null
    var left = Int.MAX_VALUE
    var top = Int.MAX_VALUE
    var right = Int.MIN_VALUE
    var bottom = Int.MIN_VALUE
    for (point in cornerPoints) {
      left = Math.min(left, point.x)
      right = Math.max(right, point.x)
      top = Math.min(top, point.y)
      bottom = Math.max(bottom, point.y)
    }
    return Rect(left, top, right, bottom)
  }

  override fun getBytes(): ByteArray? = (data as BarcodeData).rawBytes

  /**
   * Each present start or end time is wrapped as a type-5 ConfigWrapper around its raw value; a
   * missing time becomes null in the tuple.
   */
  override fun getRequestInfo(): DataTuple? {
    val event = (data as BarcodeData).calendarEvent ?: return null
    val start = event.start
    val startTime = if (start == null) null
    else ConfigWrapper(5, start.rawValue)
    val end = event.end
    return DataTuple(
      event.summary
      , event.description
      , event.location
      , event.organizer
      , event.status
      , startTime
      , if (end == null) null else ConfigWrapper(5, end.rawValue))
  }

  override fun getText(): String? = (data as BarcodeData).rawValue

  /**
   * A bookmark maps to TextEntry(title, url, false); no bookmark gives null.
   */
  override fun getUrl(): TextEntry? {
    val bookmark = (data as BarcodeData).url
    return if (bookmark != null) {
      TextEntry(bookmark.title, bookmark.url, false)
    } else {
      null
    }
  }

  /**
   * Every call builds a new object with fresh wall and uptime clocks. Type 4 builds a
   * ContextFactory from the held context; every other type builds an EventStore with default
   * config and the SchemaManager read from the Holder.
   */
  override fun get(): Any {
    return when (type) {
      4 -> {
        val ctx = (data as ContextHolder).value
        ContextFactory(
          ctx, WallClock(), UptimeClock(),
        )
      }
      else -> EventStore(
        WallClock(), UptimeClock(), StoreConfig.defaults, ((data as Holder).get() as SchemaManager),
      )
    }
  }

  /**
   * Copies number and type; a missing phone gives null.
   */
  override fun getPhone(): PhoneValue? {
    val phone = (data as BarcodeData).phone
    return if (phone != null) PhoneValue(phone.number, phone.type) else null
  }

  /**
   * Copies type, address, subject and body in that order; no email gives null.
   */
  override fun getEmail(): EmailValue? {
    var email = (data as BarcodeData).email ?: return null
    return EmailValue(
      email.type
      , email.address
      , email.subject
      , email.body
    )
  }

  override fun onResult(result: Any?) {
    // A successful result needs no handling.
  }

  /**
   * Copies latitude and longitude; no geo point gives null.
   */
  override fun getGeoPoint(): GeoValue? {
    val geoPoint = (data as BarcodeData).geoPoint
    return if (geoPoint != null) GeoValue(geoPoint.lat, geoPoint.lng) else null
  }

  /**
   * Copies every licence field in the constructor's order, so fields must stay aligned with
   * LicenseValue's parameter list.
   */
  override fun getDriverLicense(): LicenseValue? {
    var license = (data as BarcodeData).driverLicense
    return if (license != null) LicenseValue(
      license.documentType, license.firstName, license.middleName, license.lastName, license.gender, license.addressStreet,
      license.addressCity, license.addressState, license.addressZip, license.licenseNumber, license.issueDate,
      license.expiryDate, license.birthDate, license.issuingCountry)
    else null
  }

  /**
   * The message goes first and the phone number second in the TextEntry.
   */
  override fun getSms(): TextEntry? {
    val sms = (data as BarcodeData).sms
    return if (sms != null) {
      TextEntry(sms.message, sms.phoneNumber, false)
    } else {
      null
    }
  }

  override fun getDisplayValue(): String? = (data as BarcodeData).displayValue

  /**
   * Copies encryption type, SSID and password; no Wi-Fi block gives null.
   */
  override fun getWifi(): WifiValue? {
    var wifi = (data as BarcodeData).wifi
    return if (wifi != null) WifiValue(wifi.encryptionType, wifi.ssid, wifi.password) else null
  }

  /**
   * Reads, inside one transaction, each transport context that has at least one event, joining
   * events.context_id to transport_contexts._id. If the query throws, the transaction ends without
   * being marked successful and the exception propagates before any upload. Uploads run only after
   * endTransaction, so no network call happens while the transaction is open.
   */
  override fun execute(): Any? {
    val job = data as UploadJob
    val database = job.eventStore.database()
    database.beginTransaction()
    val iterable = try {
      val contexts = EventStore.readCursor(
        database.rawQuery(
          "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
          arrayOf<String>()), ContextReader.instance)
      database.setTransactionSuccessful()
      contexts
    } finally {
      database.endTransaction()
    }
    for (context in iterable) {
      job.uploader.upload(context, 1, false)
    }
    return null
  }

  @Throws(IOException::class)
  fun sendRequest(transportRequest: HttpRequest): BackendResult {
    var backend = data as TransportBackend

    val encoder = backend.encoder
    val apiKey = transportRequest.apiKey

    val url = transportRequest.url

    TransportLog.debug("CctTransportBackend", "Making request to: %s", url)

    // A new connection is opened for every request.
    val httpURLConnection = url.openConnection() as HttpURLConnection
    // Connect timeout is fixed at 30 seconds; the read timeout comes from the backend.
    httpURLConnection.connectTimeout = 30_000
    httpURLConnection.readTimeout = backend.readTimeout
    httpURLConnection.doOutput = true
    // Redirects are not followed automatically so the 3xx branch below can return the Location
    // target to the caller.
    httpURLConnection.instanceFollowRedirects = false
    httpURLConnection.requestMethod = "POST"
    httpURLConnection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/")
    // The body is gzip-compressed JSON, and Accept-Encoding allows a gzip reply, which
    // gzipInputStream unwraps.
    httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
    httpURLConnection.setRequestProperty("Content-Type", "application/json")
    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")

    // The API-key header is sent only when the request carries a key.
    apiKey?.let { key ->
      httpURLConnection.setRequestProperty("X-Goog-Api-Key", key)
    }

    try {
      // The inner `use` closes the gzip stream first, writing its trailer, and then closes the
      // connection stream. The writer is never closed, so the explicit flush is what pushes
      // buffered characters into the gzip stream.
      httpURLConnection.outputStream.use { outputStream ->
        GZIPOutputStream(outputStream).use { gzipOutputStream ->
          val encoderContext = JsonObjectContext(
            BufferedWriter(OutputStreamWriter(gzipOutputStream)), (encoder.data as EncoderConfig).objectEncoders
            , encoder.data.valueEncoders
            , encoder.data.fallbackEncoder
            , encoder.data.ignoreNullValues
          )
          encoderContext.add(transportRequest.body)

          encoderContext.finish()
          encoderContext.writer.flush()
        }
      }
    } catch (e: ConnectException) {
      // ConnectException and UnknownHostException are caught before the general IOException clause
      // because they are IOException subclasses; both map to 500 with no URL and zero wait.
      Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", e)

      return BackendResult(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
    } catch (e: UnknownHostException) {
      Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", e)

      return BackendResult(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
    } catch (e: EncodingFailure) {
      // Encoding failures and any other write-side IOException map to 400 with no URL and zero
      // wait.
      Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", e)

      return BackendResult(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
    } catch (e: IOException) {
      Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", e)

      return BackendResult(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
    }

    // Reading the code waits for the response headers; an IOException here propagates to the
    // caller.
    val responseCode = httpURLConnection.responseCode
    Log.i("TransportRuntime.CctTransportBackend", "Status Code: $responseCode")

    Log.i("TransportRuntime.CctTransportBackend", ("Content-Type: " + httpURLConnection.getHeaderField("Content-Type")))

    Log.i("TransportRuntime.CctTransportBackend", ("Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding")))


    // 302, 301 and 307 return the code together with the Location header as a URL and zero wait.
    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
      || responseCode == HttpURLConnection.HTTP_MOVED_PERM
      || responseCode == 307
    ) {
      val location = httpURLConnection.getHeaderField("Location")
      return BackendResult(responseCode, URL(location), 0L)
    }

    // Any other non-200 code is returned without a URL and with zero wait.
    if (responseCode != HttpURLConnection.HTTP_OK) {
      return BackendResult(responseCode, null, 0L)
    }

    // On 200 the body is parsed as a LogResponse and its nextRequestWaitMillis becomes the wait;
    // both streams are closed by `use`.
    return httpURLConnection.inputStream.use { inputStream ->

      gzipInputStream(httpURLConnection, inputStream).use { inputStream2 ->
        val logResponse = LogResponse.fromJson(BufferedReader(InputStreamReader(inputStream2)))
        BackendResult(responseCode, null, logResponse.nextRequestWaitMillis)
      }
    }
  }

  /**
   * The body is unwrapped only when Content-Encoding equals "gzip" exactly, case included;
   * otherwise the raw stream is returned.
   */
  private fun gzipInputStream(
    httpURLConnection: HttpURLConnection,
    inputStream: InputStream,
  ) = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) GZIPInputStream(
    inputStream
  ) else inputStream

  /**
   * Number listeners and already wrapped listeners are returned unchanged, and null stays null.
   * Any other listener is wrapped once, so repeated calls never nest wrappers.
   */
  fun filterKeyListener(input: KeyListener?): KeyListener? = if (input is NumberKeyListener) input else {
    if (input is WrappingKeyListener) {
      input
    } else if (input == null) {
      null
    } else {
      if (input is NumberKeyListener) {
        input
      }
      else {
        WrappingKeyListener(input)
      }
    }
  }

  /**
   * Acts only when the flag changes. The watcher's init callback, if any, is removed from the
   * registry before the flag flips. Enabling also refreshes the view with the registry's current
   * load state.
   */
  fun setEnabledState(enabled: Boolean) {
    (data as Holder).target.let {
      val watcher = (it as InputHelper).watcher as EditWatcher
      if (watcher.enabled != enabled) {
        if (watcher.initCallback != null) {
          val registry = EmojiRegistry.get()
          val callback = watcher.initCallback
          Guard.checkNotNull(callback, "initCallback cannot be null")
          val lock = registry.lock
          // The removal runs under the registry's write lock, and the finally block releases it
          // even if remove throws.
          lock.writeLock().lock()
          try {
            registry.callbacks.remove(callback)
          } finally {
            lock.writeLock().unlock()
          }
        }
        watcher.enabled = enabled
        if (enabled) {
          val loadState = EmojiRegistry.get().loadState()
          EditWatcher.refresh(watcher.view, loadState)
        }
      }
    }
  }

  /**
   * Focusing requests view focus, targets the virtual-display platform view and restarts input at
   * once, so the pending flag is cleared. Unfocusing targets the physical-display view and drops
   * the last input connection.
   */
  fun setFocusState(platformViewId: Int, focused: Boolean) {
    data.let {
      val plugin = data as TextInputPlugin
      if (focused) {
        plugin.view.run {
          plugin.view.let{
            it.requestFocus()
          }
          plugin.inputTarget = TargetInfo(InputTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW, platformViewId)
          plugin.inputMethodManager.restartInput(plugin.view)
          plugin.restartInputPending = false
        }
      } else {
        plugin.inputTarget = TargetInfo(InputTargetType.PHYSICAL_DISPLAY_PLATFORM_VIEW, platformViewId)
        plugin.lastInputConnection = null
      }
    }
  }

  fun startInputSession(client: Int, request: InputConfiguration) {
    data.let {
      val plugin = data as TextInputPlugin
      // The old client is cleared before the new configuration and target are installed.
      plugin.clearClient()
      plugin.configuration = request
      plugin.inputTarget = TargetInfo(InputTargetType.FRAMEWORK_CLIENT, client)
      // The plugin stops listening to the old editable before it is replaced, so the discarded
      // state no longer notifies it.
      plugin.editable.removeEditingStateListener(plugin)
      plugin.editable = ListenableEditingState(
        request.autofill?.editState, plugin.view
      )
      plugin.updateAutofillConfiguration(request)
      // The input restart is deferred; updateEditingState performs it once the first state
      // arrives.
      plugin.restartInputPending = true
      if (plugin.inputTarget.kind == InputTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
        plugin.isInputConnectionLocked = false
      }
      plugin.lastClientRect = null
      // The listener is attached only after autofill and the client rect are reset.
      plugin.editable.addEditingStateListener(plugin)
    }
  }

  override fun onError(cause: Throwable?) {
    when(type) {
      // Under the controller lock, the opener is always stopped. If the state is OPENING, CLOSED
      // or RELEASING, a CancellationException returns silently and any other cause is logged and
      // the close is finished. Other states need nothing more.
      23 -> run {
        data.let {
          val controller = it as SessionController
          synchronized(controller.lock) {
            controller.opener.stop()
            val state = controller.state
            if ((state == SessionController.State.OPENING) || (state == SessionController.State.CLOSED) || (state == SessionController.State.RELEASING)) {
              if (cause is CancellationException) {
                return@run
              }
              CameraLog.warn("CaptureSession",  "Opening session with fail "+  controller.state,  cause)
              controller.finishClose()
            }
          }
        }
      }
      else -> run {
        // Releases this session's surface references under its own lock and clears its callback
        // tracker. It then does the same for each registered session that precedes it, stopping at
        // this one. Finally it leaves the closing set under the registry lock. Sessions listed
        // after this one are untouched.
        val s = data as SyncedSession
        synchronized(s.lock) {
          if (s.surfaceRefs != null) {
            val iterator = (s.surfaceRefs as List<SurfaceRef>).iterator()
            while (iterator.hasNext()) {
              (iterator.next()).release()
            }
            s.surfaceRefs = null
          }
        }

        s.callbackTracker.clear()
        val registry = s.registry
        val sessions = registry.sessions()
        s@for (session in sessions) {
          if (session === s) break@s
          synchronized(session.lock) {
            if ((session.surfaceRefs != null)) {
              val iterator = (session.surfaceRefs as List<SurfaceRef>).iterator()
              while (iterator.hasNext()) {
                (iterator.next()).release()
              }
              session.surfaceRefs = null
            }
          }
          session.callbackTracker.clear()
        }

        synchronized(registry.lock) {
          registry.closingSessions.remove(s)
        }
      }
    }
  }

  /**
   * A present name becomes a seven-field tuple. Null phone, email and address entries are skipped,
   * and missing lists become empty lists, so only the name can be null. The urls array is
   * converted to a list.
   */
  override fun getContactInfo(): DataTuple? {
    val contact = (data as BarcodeData).contactInfo ?: return null
    var personName: DataTuple? = null
    val name = contact.name
    if (name != null) {
      personName = DataTuple(
        name.formattedName, name.pronunciation, name.prefix, name.first,
        name.middle, name.last, name.suffix
      )
    }

    val phones = ArrayList<PhoneValue>()
    val contactPhones = contact.phones
    if (contactPhones != null) {
      for (phoneData in contactPhones) {
        if (phoneData != null) {
          val phone = PhoneValue(phoneData.number, phoneData.type)
          phones.add(phone)
        }
      }
    }

    val emails = ArrayList<EmailValue>()
    val contactEmails = contact.emails
    if (contactEmails != null) {
      for (emailData in contactEmails) {
        if (emailData != null){
          val email = EmailValue(emailData.type, emailData.address, emailData.subject, emailData.body)
          emails.add(email)
        }
      }
    }

    val urls = contact.urls?.asList() ?: ArrayList()

    val addresses = ArrayList<AddressValue>()

    val contactAddresses = contact.addresses
    if (contactAddresses != null) {
      for (addressData in contactAddresses) {
        if (addressData != null) {
          val address = AddressValue(addressData.type, addressData.addressLines)
          addresses.add(address)
        }
      }
    }
    return DataTuple(
      personName,
      contact.organization,
      contact.title,
      phones,
      emails,
      urls,
      addresses
    )
  }

  /**
   * Exactly one reply is sent. Null means granted (true); denial is a success with false rather
   * than an error; a pending request and any other code are reported as errors.
   */
  fun onPermissionResult(err: String?) {
    data.let {
      val e = data as Reply
      if (err == null) {
        e.success(true)
        return
      }
      if (err == "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED") {
        e.success(false)
        return
      }
      if (err == "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING") {
        e.error("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "Another request is ongoing and multiple requests cannot be handled at once.", null)
        return
      }
      e.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
    }
  }

  /**
   * The transform is read as a 16-element matrix with translation at 12 and 13, w at 15 and
   * perspective terms at 3 and 7. Bounds are kept as minX, maxX, minY, maxY and start at the
   * projected origin, so tx 10 and w 1 give minX = maxX = 10.
   */
  fun updateTransform(scale: Double, aspectRatio: Double, transform: DoubleArray) {
    data.let {
      val plugin = data as TextInputPlugin
      val bounds =
        doubleArrayOf(0.0, 0.0, 0.0, 0.0)
      // Coplanar means no perspective terms and a w of exactly 1.
      val transformIsCoplanar =
        transform[3] == 0.0 && transform[7] == 0.0 && transform[15] == 1.0
      val tx = transform[12]
      val tw = transform[15]
      bounds[0] = tx / tw
      bounds[1] = bounds[0]
      bounds[2] = transform[13] / tw
      bounds[3] = bounds[2]

      val accumulator = BoundsAccumulator()
      accumulator.coplanar = transformIsCoplanar
      accumulator.transform = transform
      accumulator.bounds = bounds
      // The other three corners of the scale by aspectRatio box are fed to the accumulator, which
      // shares the bounds array filled above.
      accumulator.addPoint(scale, 0.0)
      accumulator.addPoint(scale, aspectRatio)
      accumulator.addPoint(0.0, aspectRatio)

      // Logical bounds are scaled by display density. Left and top truncate while right and bottom
      // round up, so minX 1.2 and maxX 3.4 at density 2 give left 2 and right 7.
      val density = plugin.view.getContext().getResources().getDisplayMetrics().density.toDouble()
      plugin.lastClientRect = Rect(
        (bounds[0] * density).toInt(), (bounds[2] * density).toInt(),
        Math.ceil(bounds[1] * density).toInt(), Math.ceil(bounds[3] * density).toInt()
      )
    }
  }

  /**
   * When no restart is pending and the previous state had a non-empty composing region, input
   * restarts unless the new composing text has the same length and characters. Old "ab" at 3..5
   * against new "ab" at 0..2 keeps the session; "ab" against "ac", or an emptied region, restarts
   * it. With no previous composing region, the pending flag is left as it was.
   */
  fun updateEditingState(state: EditState) {
    data.let {
      val plugin = data as TextInputPlugin
      val view = plugin.view
      if (!plugin.restartInputPending) {
        val lastState = plugin.lastKnownFrameworkState
        if (lastState != null) {
          val composingStart = lastState.composingStart
          if (composingStart >= 0 && lastState.composingEnd > composingStart) {
            val oldComposingLength = lastState.composingEnd - composingStart
            val newComposingLength = (state.composingEnd - state.composingStart)
            // Input restarts unless the composing text is unchanged.
            var composingChanged = true
            if (oldComposingLength == newComposingLength) {
              composingChanged = false
              for (k in 0 until oldComposingLength) {
                if (lastState.text[composingStart + k] != state.text[state.composingStart + k]) {
                  composingChanged = true
                  break
                }
              }
            }
            plugin.restartInputPending = composingChanged
          }
        }
      }
      // The new state is stored and applied to the editable before any restart, so the restart
      // runs against the updated text.
      plugin.lastKnownFrameworkState = state
      plugin.editable.setEditingState(state)
      if (plugin.restartInputPending) {
        plugin.inputMethodManager.restartInput(view)
        plugin.restartInputPending = false
      }
    }
  }

  companion object {
    @JvmStatic
    fun dynamicRangesOf(characteristics: CharacteristicsCompat): ConfigWrapper {
      val sdk = Build.VERSION.SDK_INT
      var result: ConfigWrapper? = null
      if (sdk >= Build.VERSION_CODES.TIRAMISU) {
        val profiles = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES)
        if (profiles != null) {
          Guard.checkArgument(
            "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.",
            sdk >= Build.VERSION_CODES.TIRAMISU)
          result = ConfigWrapper(29, ProfileRanges(profiles))
        }
      }
      if (result == null) {
        return DefaultRanges.instance
      }
      return result
    }

    @JvmStatic
    fun connectionTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
      val list = ArrayList<String>()
      if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
          || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
          list.add("wifi")
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
          list.add("ethernet")
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
          list.add("vpn")
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
          list.add("mobile")
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
          list.add("bluetooth")
        }
        if (list.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
          list.add("other")
        }
        if (list.isEmpty()) {
          list.add("none")
        }
        return list
      }
      list.add("none")
      return list
    }
  }
}
