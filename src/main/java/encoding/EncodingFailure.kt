/*
 * Unchecked exception for a value that cannot be encoded, thrown by the fallback in
 * TransportBackend.
 */
package encoding

class EncodingFailure(message: String) : RuntimeException(message)
