/*
 * The two callbacks RestManager reports to; APIError just carries the message text.
 */
package app.norvenix.norvenix.network

interface OnResponseHandler<T> {
    fun onSuccess(response: T, successMessage: String)
    fun onFailure(apiError: APIError)
}

class APIError(private val msg: String) {
    fun message() = msg
}
