package alot.pro.alotpro.callbacks

interface ContentListener {

    fun onContentLoaded()

    fun onContentError()
}
