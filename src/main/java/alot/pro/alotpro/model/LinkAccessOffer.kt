/*
 * Holds the title and body text of a single offer.
 */
package alot.pro.alotpro.model

class LinkAccessOffer(val title: String, val content: String)
