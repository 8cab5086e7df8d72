/*
 * Holds a template's integer id plus a title and body that must be assigned before reading.
 */
package alot.pro.alotpro.model

class UserTemplate{
    var id: Int = 0
    lateinit var title: String
    lateinit var body: String
}
