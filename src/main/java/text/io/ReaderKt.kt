/*
 * Copies a Reader into a Writer through a reusable char buffer and returns the count of chars
 * copied; readText uses that copy with a StringWriter to return the whole text.
 */
package text.io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyTo(out: Writer, bufferSize: Int = 8192): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // Reader.read returns -1 at end of stream, which ends the loop.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

/**
 * Reads this reader content as a text.
 */
fun Reader.readText(): String {
    val w = StringWriter()
    copyTo(w)
    return w.toString()
}
