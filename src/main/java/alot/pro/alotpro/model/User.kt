/*
 * Mutable profile of one user: identity, contact details, balance, link-access limits,
 * notification flags and project filter settings such as price range, categories and keywords.
 * Nullable strings start as null, numbers at zero and flags at false. The lists, currency,
 * language and gender are lateinit, so reading any of them before it is assigned throws. The class
 * is open, so subclasses inherit every field.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.enums.Currency
import alot.pro.alotpro.enums.UserLanguage
import alot.pro.alotpro.enums.UserSex

open class User {
    var id: Long = 0
    var username: String? = null
    var firstName: String? = null
    var adsFree: Boolean = false
    var lastName: String? = null
    var email: String? = null
    var acBalance: Int = 0
    var country: String? = null
    var city: String? = null
    var phone: String? = null
    var bio: String? = null
    var avatarUrl: String? = null
    var storeAffiliateCode: String? = null
    var linkAccessDailyRemaining: Int = 0
    var linkAccessExpireDate: Long = 0
    var notifyFavInWork: Boolean = false
    var notifyFavSubmitted: Boolean = false
    lateinit var enabledSites: List<String>
    lateinit var socials: List<Social>
    lateinit var alotCategories: List<ALOTSUBCATEGORY>
    var priceFrom: Int = 0
    var priceTo: Int = 0
    var priceFromIncludeEmpty: Boolean = false
    lateinit var currency: Currency
    lateinit var language: UserLanguage
    lateinit var gender: UserSex
    var hoursProjectAge: Int = 0
    lateinit var keywords: List<FilterKeyword>
    var emailSubscribed: String? = null
    var emailSubscribedActive: Boolean = false
}
