/*
 * Logs the user in: the button sends the typed mobile number and password through RestManager; on
 * success it stores the returned user in Cache, saves both values to private preferences, opens
 * MainActivity and finishes, while a failure only shows its message as a short toast.
 */
package app.norvenix.norvenix.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.norvenix.norvenix.MainActivity
import app.norvenix.norvenix.R
import app.norvenix.norvenix.model.UserResponseModel
import app.norvenix.norvenix.network.APIError
import app.norvenix.norvenix.network.Cache
import app.norvenix.norvenix.network.OnResponseHandler
import app.norvenix.norvenix.network.RestManager
import app.norvenix.norvenix.showToastShort

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        btn_login.setOnClickListener {
            val mobile = login_mobile.text.toString()
            val password = login_password.text.toString()
            RestManager.sendNetworkRequest(RestManager.getRestService().login(mobile, password), object : OnResponseHandler<UserResponseModel> {
                override fun onFailure(apiError: APIError) {
                    showToastShort(apiError.message())
                }

                override fun onSuccess(response: UserResponseModel, successMessage: String) {
                    // Called only for a reply with success set; such a reply without data throws
                    // here.
                    Cache.userInfo = response.data!!
                    with(getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()) {
                        putString(getString(R.string.shared_pref_mobile), mobile)
                        putString(getString(R.string.shared_pref_pass), password)
                        // commit writes before returning, so the values are stored before the next
                        // screen starts.
                        commit()
                    }
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // Finishing keeps Back in MainActivity from returning to the login form.
                    finish()
                }
            })
        }
    }
}
