package alot.pro.alotpro.callbacks

interface ErrorListener {

    fun onError(errorType: Int, errStr: String)
}
