/*
 * A Project that carries an optional AdsCampaign and reports the ordinal of VIEW_TYPE_ADS as its
 * item type.
 */
package alot.pro.alotpro.advertisement.data

import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.ProjectViewType

class AdsProject : Project() {
    var campaign: AdsCampaign? = null

    val type = ProjectViewType.VIEW_TYPE_ADS

    override fun getItemType(): Int = type.ordinal
}
