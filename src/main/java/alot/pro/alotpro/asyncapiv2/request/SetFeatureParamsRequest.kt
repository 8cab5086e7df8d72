/*
 * Request that picks a SelectedBonus for one FeatureType, tagged with the setFeatureParams action
 * on construction.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.FeatureType
import alot.pro.alotpro.enums.SelectedBonus

class SetFeatureParamsRequest(var feature: FeatureType, var selectedBonus: SelectedBonus): BaseRequest() {
    init {
        action = ApiAction.setFeatureParams
    }
}
