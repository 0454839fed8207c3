/*
 * Carries out the profile screen's two server actions, both keyed by the mobile number in Cache.
 * The private handler wraps a lambda into a response handler: on success it passes the reply's
 * user and message on, and on failure it shows the error text through the view.
 */
package app.norvenix.norvenix.Profile

import app.norvenix.norvenix.model.UserInfo
import app.norvenix.norvenix.model.UserResponseModel
import app.norvenix.norvenix.network.APIError
import app.norvenix.norvenix.network.Cache
import app.norvenix.norvenix.network.OnResponseHandler
import app.norvenix.norvenix.network.RestManager

import okhttp3.MediaType
import okhttp3.RequestBody

import java.io.File

class ProfilePresenterImpl(private val view: ProfileContract.ProfileView) : ProfileContract.ProfilePresenter {

    override fun updateProfilePicture(path: String, mimeType: String) {
        view.showLoading()
        // OkHttp reads the file only while sending, so a missing file arrives as an error through
        // the view, not as an exception here.
        val picture = RequestBody.create(MediaType.parse(mimeType), File(path))
        // A percentage string such as "66" becomes 66; a missing field in the reply throws.
        RestManager.sendNetworkRequest(
            RestManager.getRestService().updateProfilePicture(Cache.userInfo.uMobile!!, picture),
            handler { user, _ ->
                view.showProfileUpdated(user.uImage!!, user.uProfileCompletedPercentage!!.toInt(), user.uCoin!!)
            })
    }

    override fun requestPayTm(phone: String, amount: String) {
        RestManager.sendNetworkRequest(
            RestManager.getRestService().requestPayTm(Cache.userInfo.uMobile!!, phone, amount),
            handler { user, message ->
                Cache.userInfo.uMoney = user.uMoney
                view.showPaytmResponse(message)
            })
    }

    private fun handler(onSuccess: (UserInfo, String) -> Unit) = object : OnResponseHandler<UserResponseModel> {
        override fun onSuccess(response: UserResponseModel, successMessage: String) {
            onSuccess(response.data!!, successMessage)
        }

        override fun onFailure(apiError: APIError) {
            view.showError(apiError.message())
        }
    }
}
