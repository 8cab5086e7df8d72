/*
 * Marker interface tying a use case to its request and response types. It also carries a shared
 * helper that shows the generic connection-error toast through the application context.
 */
package app.usecase

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.request.BaseRequest
import alot.pro.alotpro.asyncapiv2.response.BaseResponse

import app.AppHolder
import app.ui.showToast

interface UseCase<Request : BaseRequest, Response : BaseResponse> {

    object ErrorToaster {

        fun <Request : BaseRequest, Response : BaseResponse> showNoInternetError(useCase: UseCase<Request, Response>) {
            AppHolder.getApp().getAppContext().showToast(
                AppHolder.getApp().getAppContext().getString(R.string.error_happened_check_internet_connection)
            )
        }

    }

}
