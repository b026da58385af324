/*
 * Wi-Fi details from a barcode: encryption type, network name and password, with both strings
 * optional.
 */
package network

data class WifiValue(val encryptionType: Int, val ssid: String?, val password: String?)
