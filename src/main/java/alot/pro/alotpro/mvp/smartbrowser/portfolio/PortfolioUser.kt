/*
 * Holds one user's profile fields for the portfolio flow. The id cannot change, while every other
 * field is mutable. toString is overridden with its own label, and it lists every property,
 * password included.
 */
package alot.pro.alotpro.mvp.smartbrowser.portfolio

data class PortfolioUser(

        val id: Long,
        var login: String,
        var firstName: String,
        var lastName: String,
        var password: String,
        var email: String,
        var phone: String,
        var country: String,
        var city: String,
        var text: String
) {
    override fun toString(): String {
        return "SmartBrowserPortfolioUser(id=$id, login=$login, firstName=$firstName, lastName=$lastName, password=$password, email=$email, phone=$phone, country=$country, city=$city, text=$text)"
    }
}
