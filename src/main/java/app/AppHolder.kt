package app

import alot.pro.alotpro.ApplicationClass

/**
 * Application instance shared across the app
 */
lateinit var App: ApplicationClass

/**
 * Process-wide flag that starts false on every process start.
 */
var enabled = false
