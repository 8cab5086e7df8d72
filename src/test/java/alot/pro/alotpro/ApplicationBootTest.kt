package alot.pro.alotpro

import alot.pro.alotpro.data.Prefs
import app.AppHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Application named in the manifest boots: it is held by AppHolder and counts the run once. */
@RunWith(RobolectricTestRunner::class)
class ApplicationBootTest {
    @Test
    fun applicationFromManifestBootsAndCountsTheRun() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, AppHolder.app)
        assertEquals(1, Prefs.runCount)
    }
}
