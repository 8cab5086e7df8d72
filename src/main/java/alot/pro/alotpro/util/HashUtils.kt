/*
 * Each byte becomes two lowercase hex digits, so md5 always returns 32 characters.
 */
package alot.pro.alotpro.util

import java.security.MessageDigest

fun ByteArray.toHexString(): String {
    return joinToString("") {
        "%02x".format(it)
    }
}

fun String.md5(): String {
    return MessageDigest.getInstance("MD5").digest(toByteArray()).toHexString()
}
