/*
 * Holds whether a group of sites is paid, with a fresh empty list per instance by default.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.Site
import java.util.ArrayList

data class SiteCategory(val pay: Boolean, val sites: ArrayList<Site> = arrayListOf())
