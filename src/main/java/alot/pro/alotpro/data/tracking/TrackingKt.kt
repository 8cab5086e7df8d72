/*
 * Limits for tracking: characters in the compressed action string, and an action count.
 */
@file:JvmName("TrackingKt")

package alot.pro.alotpro.data.tracking

const val CHARS_MAX_COUNT_GOOGLE = 100
const val ACTIONS_COUNT_LIMIT = 500
