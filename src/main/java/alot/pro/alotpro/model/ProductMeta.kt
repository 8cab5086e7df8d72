/*
 * Links a product id, zero by default, to an optional trial chat.
 */
package alot.pro.alotpro.model

import java.io.Serializable

data class ProductMeta(var productId: Int = 0, var trialChat: TrialChat? = null) : Serializable
