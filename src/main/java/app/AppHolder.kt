package app

import alot.pro.alotpro.ApplicationClass

/**
 * The one holder of the running application. ApplicationClass.onCreate sets [app] first; every
 * other name here reads the same instance.
 */
object AppHolder {

    private var held: ApplicationClass? = null

    var app: ApplicationClass
        @JvmName("app") get() = held ?: throw UninitializedPropertyAccessException("AppHolder.app is not set yet")
        set(value) {
            held = value
        }

    val application: ApplicationClass
        get() = app

    val instance: ApplicationClass
        @JvmName("instanceValue") get() = app

    val context: ApplicationClass
        @JvmName("contextValue") get() = app

    /**
     * Process-wide flag that starts false on every process start.
     */
    @JvmStatic
    var enabled = false

    @JvmStatic
    fun getApp(): ApplicationClass = app

    @JvmStatic
    fun getInstance(): ApplicationClass = app

    @JvmStatic
    fun instance(): ApplicationClass = app

    @JvmStatic
    fun getContext(): ApplicationClass = app
}

/**
 * Application instance shared across the app
 */
val App: ApplicationClass
    get() = AppHolder.app

/**
 * Process-wide flag that starts false on every process start.
 */
var enabled: Boolean
    get() = AppHolder.enabled
    set(value) {
        AppHolder.enabled = value
    }
