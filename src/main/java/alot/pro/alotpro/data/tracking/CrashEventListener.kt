/*
 * Sends the session's analytics as soon as the crash screen launches; restarting or closing from
 * that screen does nothing.
 */
package alot.pro.alotpro.data.tracking

import cat.ereza.customactivityoncrash.CustomActivityOnCrash

/** Отправка данных до закрытия приложения после краха */
class CrashEventListener : CustomActivityOnCrash.EventListener {

    override fun onLaunchErrorActivity() { Tracking.sendTrackingData() }
    override fun onRestartAppFromErrorActivity() {}
    override fun onCloseAppFromErrorActivity() {}
}
