/*
 * Declares an empty class with no fields or methods.
 */
package alot.pro.alotpro.site

class SiteEventHolder {
}
