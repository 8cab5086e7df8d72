/*
 * Bundles one site's text, links and flags; every string starts null and both booleans start false
 * until assigned.
 */
package alot.pro.alotpro.model

import java.util.ArrayList

class SiteInfo {
    var wikiLink: String?=null
    var regLink: String?=null
    var withdrawLink: String?=null
    var pricesLink: String?=null
    var title: String?=null
    var id: String?=null
    var description: String?=null
    var isPaid: Boolean = false
    var supportLanguages: ArrayList<String>?=null
    var available: Boolean = false
}
