package alot.pro.alotpro.callbacks

interface Dismissible {

    fun dismiss()
}
