package startup

import android.app.Application
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer

/**
 * Starts the library components that androidx.startup would start from the libraries' manifest
 * entries: the app's manifest holds no InitializationProvider, so they start here, from
 * ApplicationClass.onCreate. WorkManager is needed by the rate-app and motivation schedulers.
 */
object StartupInitializer {

    @JvmStatic
    fun init(application: Application) {
        AppInitializer.getInstance(application)
            .initializeComponent(WorkManagerInitializer::class.java)
    }
}
