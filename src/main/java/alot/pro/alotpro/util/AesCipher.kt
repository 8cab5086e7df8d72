/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 without line breaks. Both methods build the key the same way and use the
 * same fixed 16-byte IV, so decrypt reverses encrypt when given the same key.
 */
package alot.pro.alotpro.util

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    fun encrypt(key: String?, strIn: String): String {
        // A null key, or one shorter than 15 characters, returns the input unchanged instead of
        // raising an error.
        if (key == null || key.length < 15) return strIn
        // The key is the first 15 characters plus one fixed character. For ASCII keys this gives
        // 16 UTF-8 bytes, which is an AES-128 key.
        val keyString = "${key.substring(0, 15)}a"
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

            val secretKey: SecretKey = SecretKeySpec(keyString.toByteArray(Charsets.UTF_8), "AES")
            val ivParameterSpec = IvParameterSpec(ByteArray(16))

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)

            val encryptedBytes = cipher.doFinal(strIn.toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            // Encryption failures are rethrown wrapped. Decrypt instead falls back to returning
            // its input.
            throw IllegalStateException("Encryption failed", e)
        }
        return strIn
    }

    fun decrypt(key: String?, strIn: String): String {
        if (key == null || key.length < 15) return strIn
        val keyString = "${key.substring(0, 15)}a"
        try {
            val encryptedBytes = Base64.decode(strIn, Base64.NO_WRAP)

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

            val secretKey: SecretKey = SecretKeySpec(keyString.toByteArray(Charsets.UTF_8), "AES")
            val ivParameterSpec = IvParameterSpec(ByteArray(16))

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)

            val decryptedBytes = cipher.doFinal(encryptedBytes)
            return String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            // Bad Base64, a wrong key and bad padding all end up here. The method then returns the
            // input string as it is.
            e.printStackTrace()
        }
        return strIn
    }
}
