/*
 * Splits the profile screen: the presenter runs the picture upload and cash-out requests, and the
 * view only shows loading, results and errors.
 */
package app.norvenix.norvenix.Profile

interface ProfileContract {
    interface ProfileView {
        fun showLoading()
        fun showProfileUpdated(image_path: String, profile_complete_percent: Int, coins: String)
        fun showError(msg: String)
        fun showPaytmResponse(msg: String)
    }

    interface ProfilePresenter {
        fun updateProfilePicture(path: String, mimeType: String)
        fun requestPayTm(phone: String, amount: String)
    }
}
