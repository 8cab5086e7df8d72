package alot.pro.alotpro.mvp.rating

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.SendFeedbackRequest
import alot.pro.alotpro.asyncapiv2.response.SendFeedbackResponse
import alot.pro.alotpro.enums.ResponseCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class RatingPresenter : MvpPresenter<RatingView>() {

    /**
     * Runs in GlobalScope on the main thread (the view is called from here; AsyncClient does the
     * network on its own dispatcher), so it is not cancelled with the presenter; the returned Job
     * is the only handle for cancelling it.
     */
    fun sendRating(body: String): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            viewState.showLoading()
            val request = SendFeedbackRequest(body, null)
            val response = AsyncClient.get(request, SendFeedbackResponse::class.java)
            // A null response counts as a failure, just like any non-OK code.
            if (response?.responseCode == ResponseCode.OK) {
                viewState.showRatingSent()
            } else {
                val message = app.AppHolder.app.getString(R.string.error_while_sending_data)
                viewState.showError(message)
            }
            viewState.hideLoading()
        }
    }

}
