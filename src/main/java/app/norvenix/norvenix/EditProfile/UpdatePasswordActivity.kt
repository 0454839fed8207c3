/*
 * Lets a user set a new password and then sends them to the login screen. A tap on the update
 * button validates the two password fields and, if they match, passes the password to sendRequest.
 * sendRequest shows a progress dialog and sends the password with the mobile number taken from the
 * launching intent. The callback routes to showPasswordUpdated or showError, and showError closes
 * that dialog before showing a toast.
 */
package app.norvenix.norvenix.EditProfile

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import app.norvenix.norvenix.Login.LoginActivity
import app.norvenix.norvenix.R
import app.norvenix.norvenix.model.BaseResponseModel
import app.norvenix.norvenix.network.APIError
import app.norvenix.norvenix.network.OnResponseHandler
import app.norvenix.norvenix.network.RestManager
import app.norvenix.norvenix.showProgressDialog
import app.norvenix.norvenix.showToastShort
import app.norvenix.norvenix.widget.ProgressDialogHandler

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlinx.android.synthetic.main.activity_update_password.*

class UpdatePasswordActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?  ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)
        setupToolbar()
        initView()

    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The non-null assertion relies on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setTitle("Change Password")
    }
    fun initView() {

        et_password.setText("")
        et_repassword.setText("")
        btn_update_password.setOnClickListener {
            var etText = et_password.text.toString()
            var retext = et_repassword.text.toString()

            // The two empty checks are independent, so tapping with both fields blank marks both
            // fields in one pass.
            if(etText.equals("")){
                password_parent.setError("Should not be empty")
            }
            if(retext.equals("")){
                repassword_parent.setError("Should not be empty")
            }

            if(!etText.equals("") && !retext.equals("")) {

                // A mismatch is reported only when both fields are non-empty, and it is shown on
                // the confirm field.
                if(etText.equals(retext)) {

                    sendRequest(etText)
                }
                else
                    repassword_parent.setError("Confirm password should be same as new password.")
            }
        }
    }

    private fun sendRequest(etText: String) {
        showProgressDialog(this, "Processing your request...", true, false)
        val apiService = RestManager.getRestService()
        // The launching intent must carry a "mobile" string extra, or the non-null assertions
        // throw.
        val mResponseCall = apiService.updatePassword("",intent!!.extras!!.getString("mobile")!!,etText)
        RestManager.sendNetworkRequest(mResponseCall, object : OnResponseHandler<BaseResponseModel> {
            override fun onFailure(apiError: APIError) {
                showError(apiError.message())
            }

            override fun onSuccess(response: BaseResponseModel, successMessage: String) {
                // Both the success flag and code 190 are required; any other response shows the
                // handler's message through showError.
                if(response.success && response.code==190)
                showPasswordUpdated()
                else showError(successMessage)
            }
        })
    }

    private fun showPasswordUpdated() {

        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes this screen from the back stack after login opens.
        finish()
    }
    private fun showError(msg: String) {
        ProgressDialogHandler.dismiss(this@UpdatePasswordActivity, "1")
        showToastShort(this@UpdatePasswordActivity, msg)
    }
}
