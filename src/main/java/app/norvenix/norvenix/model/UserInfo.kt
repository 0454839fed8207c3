/*
 * The user record Gson fills from replies; every field, even counts, is a nullable string.
 */
package app.norvenix.norvenix.model

class UserInfo {
    var uMobile: String? = null
    var uName: String? = null
    var uCoin: String? = null
    var uPoints: String? = null
    var uMoney: String? = null
    var uImage: String? = null
    var uProfileCompletedPercentage: String? = null
}
