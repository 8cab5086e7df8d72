/*
 * Hosts a site's info screen or its in-app browser and chooses which one opens first. On a fresh
 * start the browser opens directly if the site's info is disabled in Prefs, if its stored open
 * count exceeds 5, or for the alotpro site. Otherwise the info screen opens. Open counts live in a
 * serialized map in a private file. Screens switch through the app-wide Cicerone router, whose
 * commands reach this container only while the navigator is attached between onResume and onPause.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.Site
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.AppHolder
import app.social.auth.BackPressHandler
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import navigation.FragmentNavigator
import alot.pro.alotpro.screens.SiteInfoScreen
import alot.pro.alotpro.screens.SiteBrowserScreen

class SmartBrowserActivity : AppCompatActivity() {

    private var internalId: Long = 0L
    private lateinit var siteName: String

    private val eventListener = object : FragmentNavigator(
            this, R.id.smart_browser_container) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smartbrowser)

        internalId = intent.extras?.getLong("internalId", 0L) ?: 0L
        siteName = intent.extras?.getString("siteName", "") ?: ""

        if (savedInstanceState == null) {

            if (Prefs.sitesWithDisabledInfos.contains(siteName)) {
                val event = SiteBrowserScreen(internalId, siteName)
                AppHolder.app.cicerone.router.replaceScreen(event)
                return
            }

            // recordSiteVisit is evaluated first, so the visit is counted even for alotpro. A
            // stored count of 6 returns 6 and opens the browser. A count of 5 still shows the info
            // screen.
            if ((recordSiteVisit(siteName) > 5) || (siteName == Site.alotpro.name)) {
                val event = SiteBrowserScreen(internalId, siteName)
                AppHolder.app.cicerone.router.replaceScreen(event)
                return
            }

            val openProject = SiteInfoScreen(internalId, siteName)
            AppHolder.app.cicerone.router.replaceScreen(openProject)
        }
    }

    override fun onPause() {
        super.onPause()
        // Commands issued while paused are buffered until a navigator is set again.
        AppHolder.app.cicerone.navigatorHolder.removeNavigator()
    }

    override fun onResume() {
        super.onResume()
        // The screen chosen in onCreate is applied once this navigator is attached.
        AppHolder.app.cicerone.navigatorHolder.setNavigator(eventListener)
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.smart_browser_container)
        // A fragment implementing BackPressHandler gets the first chance. The activity handles
        // back only when it returns false.
        if (currentFragment is BackPressHandler) {
            if (!currentFragment.onBackPressed())
                super.onBackPressed()
        } else
            super.onBackPressed()
    }

    // Updates the stored open count of the site and returns the count it had before (0 if none)
    @Suppress("UNCHECKED_CAST")
    private fun recordSiteVisit(siteName: String): Int {
        try {
            val file = File(getDir("data", Context.MODE_PRIVATE), "info_disabled_sites_list")
            // With an existing file, an unknown site is stored and reported as 0, while a known
            // one is incremented.
            if (file.exists()) {
                val ois = ObjectInputStream(FileInputStream(file))
                val map = ois.readObject() as Map<String, Int>
                ois.close()

                val count = map.get(siteName)
                // Opening without append empties the file, so the full updated map is written back
                // each time.
                val oos = ObjectOutputStream(FileOutputStream(file, false)) // override

                val previousCount = count?.let {
                    val mutableMap: MutableMap<String, Int> = map.toMutableMap()
                    mutableMap.put(siteName, it + 1)
                    oos.writeObject(mutableMap)
                    it
                } ?: run {
                    val mutableMap: MutableMap<String, Int> = map.toMutableMap()
                    mutableMap.put(siteName, 0)
                    oos.writeObject(mutableMap)
                    0
                }
                oos.flush()
                oos.close()
                return previousCount
            } else {
                // First run seeds every Site name with 0 and the visited one with 1, yet returns
                // 0. A name not among the Site values is not stored.
                val map = HashMap<String, Int>()
                for (site in Site.values()) {
                    if (site.name.equals(siteName))
                        map.put(site.name, 1)
                    else
                        map.put(site.name, 0)
                }
                val out = ObjectOutputStream(FileOutputStream(file))
                out.writeObject(map)
                out.flush()
                out.close()
                return 0
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
        return 0
    }
}
