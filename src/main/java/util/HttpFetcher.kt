/*
 * Fetches url and returns the resulting bytes, or null if any step throws or yields null. The
 * finally block closes body whenever it was obtained.
 */
package util

import ob.n_2
import qg.e0_2
import qg.h0

object HttpFetcher {
    fun fetchBytes(url: String): ByteArray? {
        var body: h0? = null
        return try {
            val request = e0_2.a_2().k(url).b()
            val response = n_2.b_2().a().a(request).execute()
            body = response?.k() ?: return null
            body?.k()
        } catch (e: Exception) {
            null
        } finally {
            body?.close()
        }
    }
}
