/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, carrying ciphertext as Base64 without
 * line breaks. Both methods build the same key and the same fixed IV, so output of encrypt
 * round-trips through decrypt given an equal key. A null key, a key shorter than 15 chars, or any
 * exception returns the input unchanged.
 */
package app.text

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesStringCipher {

    fun decrypt(key: String?, input: String): String {
        if (key == null || key.length < 15) {
            return input
        }
        // The first 15 chars plus one fixed char make 16 chars. For an ASCII key that is 16 bytes,
        // an AES-128 key, so keys sharing a 15-char prefix act alike.
        val kKey = key.take(15) + "a"

        return try {
            val decrypted = Base64.decode(input, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val skeySpec = SecretKeySpec(kKey.toByteArray(), "AES")
            val iv = ByteArray(16)
            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec)
            val original = cipher.doFinal(decrypted)

            String(original)
        } catch (ex: Exception) {
            ex.printStackTrace()
            input
        }
    }

    fun encrypt(key: String?, input: String): String {
        if (key == null || key.length < 15) {
            return input
        }
        val kKey = key.take(15) + "a"

        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val skeySpec = SecretKeySpec(kKey.toByteArray(), "AES")
            val iv = ByteArray(16)

            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec)

            val encrypted = cipher.doFinal(input.toByteArray())
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (ex: Exception) {
            ex.printStackTrace()
            input
        }
    }
}
