package base

import android.app.Application

/**
 * Base of the app's Application class; ApplicationClass builds its start on top of it.
 */
abstract class BaseApplication : Application()
