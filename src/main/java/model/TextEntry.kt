/*
 * Two optional strings and a flag, compared by value; barcode fields return it for URL and SMS
 * entries.
 */
package model

data class TextEntry(val text: String?, val value: String?, val flag: Boolean)
