/*
 * Gson shapes of backend replies; UserResponseModel adds the user record.
 */
package app.norvenix.norvenix.model

open class BaseResponseModel {
    var success = false
    var code = 0
    var message = ""
}

class UserResponseModel : BaseResponseModel() {
    var data: UserInfo? = null
}
