/*
 * A single process-wide user record, replaced at login and read by later requests.
 */
package app.norvenix.norvenix.network

import app.norvenix.norvenix.model.UserInfo

object Cache {
    var userInfo = UserInfo()
}
