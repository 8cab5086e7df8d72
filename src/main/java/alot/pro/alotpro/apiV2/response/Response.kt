/*
 * Base class giving subclasses a constant responseCode and a settable time.
 */
package alot.pro.alotpro.apiV2.response

abstract class Response {
    val responseCode = 8
    var time: Long = 0;
}
