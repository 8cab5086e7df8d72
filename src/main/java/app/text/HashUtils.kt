/*
 * Hashes a string's UTF-8 bytes with MD5 and renders bytes as lowercase two-digit hex.
 */
package app.text

import java.security.MessageDigest

fun ByteArray.toHex(): String {
    return joinToString(separator = "") { byte -> "%02x".format(byte) }
}

fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    return digest.digest(this.toByteArray()).toHex()
}
