/*
 * Wraps a list of trial chat messages, empty by default, serializable with its messages.
 */
package alot.pro.alotpro.model

import java.io.Serializable

data class TrialChat(val messages:List<TrialChatMessage> = arrayListOf()): Serializable
