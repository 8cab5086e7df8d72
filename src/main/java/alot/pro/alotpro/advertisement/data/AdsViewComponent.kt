/*
 * A plain holder of one component's raw, non-null strings: its type, colors, text and url, stored
 * unchanged.
 */
package alot.pro.alotpro.advertisement.data

class AdsViewComponent(val componentType: String,
                       val color: String,
                       val text: String,
                       val textColor: String,
                       val url: String,
                       val bgColor: String)
