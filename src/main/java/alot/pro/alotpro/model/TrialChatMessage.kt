/*
 * One chat message with nullable type and content and a delay defaulting to zero.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.TrialChatMessageType
import java.io.Serializable

data class TrialChatMessage(var type: TrialChatMessageType?=null, var delayBefore:Int = 0, var content:String?=null): Serializable
