/*
 * Each read of items returns a fresh list that leaves out every element whose type is null, and
 * only this class can replace the stored list.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.BSElement

class GetBSEventsResponse : BaseResponse() {
    var items:List<BSElement> = ArrayList()
    get() {
        return  field.filter { element ->
            element.type!=null
        }
    }
    private set
}
