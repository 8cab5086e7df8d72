/*
 * Each call returns the calling thread's own ThreadLocalRandom generator.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import platform.BaseRandom

internal class ThreadLocalRandomSource: BaseRandom() {

    override fun getRandom(): Random = ThreadLocalRandom.current()
}
