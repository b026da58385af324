/*
 * Typed barcode values, each compared by value: a phone number with its type, an email with type,
 * address, subject and body, a latitude and longitude, and the fields of a driver licence.
 * AddressValue is a plain class holding an array, so two with equal lines are not equal.
 */
package values

data class PhoneValue(val number: String?, val type: Int)

data class EmailValue(val type: Int, val address: String?, val subject: String?, val body: String?)

data class GeoValue(val lat: Double, val lng: Double)

class AddressValue(val type: Int, val addressLines: Array<String>?)

data class LicenseValue(
  val documentType: String?, val firstName: String?, val middleName: String?, val lastName: String?,
  val gender: String?, val addressStreet: String?, val addressCity: String?, val addressState: String?,
  val addressZip: String?, val licenseNumber: String?, val issueDate: String?, val expiryDate: String?,
  val birthDate: String?, val issuingCountry: String?,
)
