// Stand-ins for the vision and transport libraries' classes, which no reachable registry serves:
// the scanned barcode as the vision library hands it over, and the loggers, which log through android.util.Log.
package vendor

import android.graphics.Point
import android.util.Log

class BarcodeData {
  var format = 0
  var valueType = 0
  var cornerPoints: Array<Point>? = null
  var rawBytes: ByteArray? = null
  var rawValue: String? = null
  var displayValue: String? = null
  var url: UrlBookmark? = null
  var phone: Phone? = null
  var email: Email? = null
  var geoPoint: GeoPoint? = null
  var sms: Sms? = null
  var wifi: WiFi? = null
  var calendarEvent: CalendarEvent? = null
  var driverLicense: DriverLicense? = null
  var contactInfo: ContactInfo? = null

  class UrlBookmark(var title: String?, var url: String?)
  class Phone(var number: String?, var type: Int)
  class Email(var type: Int, var address: String?, var subject: String?, var body: String?)
  class GeoPoint(var lat: Double, var lng: Double)
  class Sms(var message: String?, var phoneNumber: String?)
  class WiFi(var encryptionType: Int, var ssid: String?, var password: String?)
  class CalendarDateTime(var rawValue: String?)

  class CalendarEvent(
    var summary: String?, var description: String?, var location: String?, var organizer: String?,
    var status: String?, var start: CalendarDateTime?, var end: CalendarDateTime?,
  )

  class DriverLicense(
    var documentType: String?, var firstName: String?, var middleName: String?, var lastName: String?,
    var gender: String?, var addressStreet: String?, var addressCity: String?, var addressState: String?,
    var addressZip: String?, var licenseNumber: String?, var issueDate: String?, var expiryDate: String?,
    var birthDate: String?, var issuingCountry: String?,
  )

  class PersonName(
    var formattedName: String?, var pronunciation: String?, var prefix: String?, var first: String?,
    var middle: String?, var last: String?, var suffix: String?,
  )

  class Address(var type: Int, var addressLines: Array<String>?)

  class ContactInfo(
    var name: PersonName?, var organization: String?, var title: String?, var phones: Array<Phone?>?,
    var emails: Array<Email?>?, var urls: Array<String>?, var addresses: Array<Address?>?,
  )
}

object TransportLog {
  fun debug(tag: String, format: String, arg: Any?) {
    // This always uses the TransportRuntime prefix, unlike the transport library, which uses a
    // shorter one on older Android versions.
    Log.d("TransportRuntime.$tag", String.format(format, arg))
  }
}

object CameraLog {
  fun warn(tag: String, message: String, throwable: Throwable?) {
    Log.w(tag, message, throwable)
  }
}
