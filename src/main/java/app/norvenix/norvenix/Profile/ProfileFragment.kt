/*
 * Shows the signed-in user's profile from Cache.userInfo and acts as the view for a
 * ProfileContract presenter. onResume calls initView, which creates a new presenter, fills the
 * labels and progress bar from the cache, and attaches click handlers that open other screens, the
 * PayTM cash-out dialog or logout. A gallery pick returns through onActivityResult, which sends
 * the first path and its MIME type to the presenter. The presenter answers through
 * showProfileUpdated, which writes the new values into the cache and runs initView again, or
 * through showPaytmResponse or showError, which close the progress dialog opened before the
 * request.
 */
package app.norvenix.norvenix.Profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import app.norvenix.norvenix.Coins.CoinsActivity
import app.norvenix.norvenix.EditProfile.EditProfileActicity
import app.norvenix.norvenix.EditProfile.UpdatePasswordActivity
import app.norvenix.norvenix.Login.LoginActivity
import app.norvenix.norvenix.R
import app.norvenix.norvenix.UserWinning.UserWinningsActivity
import app.norvenix.norvenix.Vouchers.VoucherListActivity
import app.norvenix.norvenix.Widets.PrettyDialogAlert
import app.norvenix.norvenix.network.Cache
import app.norvenix.norvenix.wallet.WalletActivity
import app.norvenix.norvenix.widget.ProgressDialogHandler
import app.norvenix.norvenix.setVisibilityGone
import app.norvenix.norvenix.setVisible
import app.norvenix.norvenix.showProgressDialog
import app.norvenix.norvenix.showToastShort

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.tangxiaolv.telegramgallery.GalleryConfig

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class ProfileFragment : Fragment(),
    ProfileContract.ProfileView {
    /**
     * Replaced on every initView call, so each resume or profile update binds a new presenter to
     * this view.
     */
    lateinit var profilePresenter: ProfileContract.ProfilePresenter
    lateinit var mInterstitialAd: InterstitialAd

    override fun showLoading() {
        activity!!.showProgressDialog("Processing request..", true, false)


    }

    /**
     * Called after a profile picture update. The percentage is stored as text, for example 80
     * becomes "80", which initView shows as "80%" and parses back to 80 for the bar.
     */
    override fun showProfileUpdated(
        image_path: String,
        profile_complete_percent: Int,
        coins: String
    ) {
        // Closes the progress dialog from showLoading or the cash-out and logout paths. Every
        // dismissal in this class passes the same "1" tag.
        ProgressDialogHandler.dismiss(activity, "1")

        Cache.userInfo.uImage = image_path
        Cache.userInfo.uProfileCompletedPercentage = profile_complete_percent.toString()
        Cache.userInfo.uCoin = coins
        initView()
    }

    /**
     * Shows the message twice, in a dialog and in a short toast. It also closes any open progress
     * dialog so a failed request does not leave the spinner up.
     */
    override fun showError(msg: String) {
        val pDialog = PrettyDialogAlert(context!!)
        pDialog.setMsg(msg)
        val dialog = pDialog.buildDialog("genericError")
        dialog.setOnCancelListener { }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener { }
        dialog.show()
        ProgressDialogHandler.dismiss(activity, "1")

        activity!!.showToastShort(msg)


    }

    /**
     * Reuses the voucher pop-up layout with a PayTM title and an "Okay" button that only closes
     * the dialog.
     */
    override fun showPaytmResponse(msg: String) {
        ProgressDialogHandler.dismiss(activity, "1")

        val dialogBuilder =
            androidx.appcompat.app.AlertDialog.Builder(activity!!)
        val inflater =
            LayoutInflater.from(activity!!)
        val dialogView: View =
            inflater.inflate(R.layout.redeem_voucher_pop_up, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()

        val title_voucher = dialogView.findViewById<TextView>(R.id.title_voucher)
        title_voucher.setText("PayTM Request")
        val description_voucher = dialogView.findViewById<TextView>(R.id.description_voucher)
        description_voucher.setText(msg)
        val redeem_voucher_btn = dialogView.findViewById<TextView>(R.id.redeem_voucher_btn)
        redeem_voucher_btn.setText("Okay")
        redeem_voucher_btn.setOnClickListener {

            alertDialog.dismiss()


        }
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        if (alertDialog != null) {
            if (alertDialog.window != null) {
                alertDialog.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        // Must run before show(), because Android rejects window feature requests once the
        // dialog's content is installed.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (alertDialog != null) {
            if (alertDialog.window != null) {
                // Sizes the dialog window to its content instead of the default dialog width.
                alertDialog.window!!
                    .setLayout(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
        }
        alertDialog.show()
        // Redraws the balance from the cache. A new amount appears only if Cache.userInfo.uMoney
        // was updated before this call.
        requireView().findViewById<TextView>(R.id.profile_money).setText(Cache.userInfo.uMoney)



    }

    /**
     * Only inflates here. Binding happens in initView from onResume, so values changed in other
     * screens, such as after EditProfileActicity closes, show up when this fragment returns.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    private fun initView() {
        profilePresenter = ProfilePresenterImpl(this)
        // A new interstitial is created and starts loading on every initView call.
        mInterstitialAd = InterstitialAd(activity)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        requireView().findViewById<TextView>(R.id.profile_name).setText(Cache.userInfo.uName)
        requireView().findViewById<TextView>(R.id.profile_coins).setText(Cache.userInfo.uCoin)
        requireView().findViewById<TextView>(R.id.profile_points).setText(Cache.userInfo.uPoints)
        requireView().findViewById<TextView>(R.id.profile_money).setText(Cache.userInfo.uMoney)
        // Shows the raw cached text plus "%". The next statement uses !! and toInt, so a null or
        // non-numeric percentage throws there.
        requireView().findViewById<TextView>(R.id.profile_complete_text)
            .setText(Cache.userInfo.uProfileCompletedPercentage+"%")
        requireView().findViewById<ProgressBar>(R.id.profile_complete_bar)
            .setProgress(Cache.userInfo.uProfileCompletedPercentage!!.toInt())
        Picasso.get().load(Cache.userInfo.uImage).placeholder(R.drawable.placeholder)
            .into(requireView().findViewById<CircleImageView?>(R.id.profile_image))
        // Exact string comparison: "100" hides the completion prompt, while "80" shows it. Both
        // branches set visibility, so the prompt comes back if the value drops.
        if (Cache.userInfo.uProfileCompletedPercentage == "100"){
         requireView().findViewById<LinearLayout>(R.id.edit_profile_uper).setVisibilityGone()
        }
        else{
            requireView().findViewById<LinearLayout>(R.id.edit_profile_uper).setVisible()
        }
        // Limits the gallery to a single photo. onActivityResult reads that one path from the
        // "PHOTOS" extra.
        val config: GalleryConfig = GalleryConfig.Build()
            .limitPickPhoto(1)
            .singlePhoto(true)
            .hintOfPick("this is pick hint")
            .build()
        requireView().findViewById<CircleImageView?>(R.id.profile_image)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Request code 1001 is passed here, but onActivityResult does not check it.
                    GalleryActivity.openActivity(activity, 1001, config)

                }

            })
        requireView().findViewById<LinearLayout>(R.id.coins_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(view.context, CoinsActivity::class.java))

                }


            })
        // Both this button and redeem_coupons_btn open VoucherListActivity.
        requireView().findViewById<LinearLayout>(R.id.points_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(view.context, VoucherListActivity::class.java))

                }


            })
        requireView().findViewById<LinearLayout>(R.id.paytm_btn)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    payTmClicked()
                }


            })
        // The wallet entry and its divider are hidden on every initView call. A view that is GONE
        // receives no taps, so the listener below cannot fire while it stays hidden.
        requireView().findViewById<View>(R.id.divider_wallet).setVisibilityGone()
        requireView().findViewById<LinearLayout>(R.id.wallet_btn)
            .setVisibilityGone()
        requireView().findViewById<LinearLayout>(R.id.wallet_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(view.context, WalletActivity::class.java))

                }


            })
        requireView().findViewById<LinearLayout>(R.id.redeem_coupons_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(view.context, VoucherListActivity::class.java))

                }


            })
        requireView().findViewById<LinearLayout>(R.id.user_winning)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(Intent(view.context, UserWinningsActivity::class.java))

                }


            })
        requireView().findViewById<LinearLayout>(R.id.edit_profile)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent( activity!!, EditProfileActicity::class.java)
                    startActivity(intent)

                }
            })
        requireView().findViewById<LinearLayout>(R.id.change_password)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent( activity!!, UpdatePasswordActivity::class.java)
                    // UpdatePasswordActivity receives the cached mobile number under the "mobile"
                    // key.
                    intent.putExtra("mobile", Cache.userInfo.uMobile)
                    startActivity(intent)

                }
            })
        // Opens the same screen as edit_profile. It is only visible while the completion
        // percentage is not "100".
        requireView().findViewById<LinearLayout>(R.id.edit_profile_uper)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent( activity!!, EditProfileActicity::class.java)
                    startActivity(intent)

                }
            })
        requireView().findViewById<LinearLayout>(R.id.logout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // The no-argument Handler binds to the looper of the current thread, here the
                    // main thread handling the click.
                    val handler = Handler();

                    activity!!.showProgressDialog("Logging you out...", true,false)
                    // Clear the stored login credentials
                    val sharedPref =
                        activity!!.getSharedPreferences(
                            getString(R.string.preference_file_key),
                            Context.MODE_PRIVATE
                        )
                    // commit writes synchronously, so the stored mobile and password are
                    // overwritten before the delayed switch to LoginActivity.
                    with(sharedPref.edit()) {
                        putString(getString(R.string.shared_pref_mobile), "")
                        putString(getString(R.string.shared_pref_pass), "")
                        commit()
                    }

                    // The 2000 ms delay keeps the "Logging you out..." dialog up for two seconds.
                    // The runnable then dismisses it, opens LoginActivity and finishes the host
                    // activity, held here as the fragment may be detached when it fires.
                    val host = activity!!
                    handler.postDelayed(Runnable {
                        ProgressDialogHandler.dismiss(host, "1")

                        host.startActivity(Intent(host, LoginActivity::class.java))
                        host.finish()
                    }, 2000)

                }
            })
    }

    /**
     * Opens the cash-out dialog with the cached balance. Submitting validates the fields and hands
     * phone and amount to the presenter, whose reply arrives in showPaytmResponse or showError.
     */
    fun payTmClicked() {
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(
            activity!!
        )
        val inflater =
            LayoutInflater.from(activity!!)
        val dialogView: View =
            inflater.inflate(R.layout.paytm_pop_up, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()

        dialogView.findViewById<TextView>(R.id.balance_text).setText(Cache.userInfo.uMoney)

        dialogView.findViewById<TextView>(R.id.cashout_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both fields are read as typed. The amount is only checked for emptiness before
                // it is sent.
                var amount: String? = dialogView.findViewById<TextInputEditText>(R.id.paytm_amount).getText().toString()
                var phone: String?= dialogView.findViewById<TextInputEditText>(R.id.paytm_phone).getText().toString()
                if(amount!!.isEmpty()){
                    dialogView.findViewById<TextInputLayout>(R.id.amount_parent).setError("Amount can not be empty")
                }
                if (phone!!.isEmpty()){
                    dialogView.findViewById<TextInputLayout>(R.id.phone_parent).setError("Mobile number can not be empty")
                }
                // Runs only when both fields have text. For example, amount "50" with phone "abc"
                // sets "Invalid phone number" and leaves the dialog open.
                if(amount!!.length > 0 && phone!!.length>0){
                if(isValidPhone(phone)){
                    // The progress dialog opened here is closed by whichever presenter callback
                    // answers.
                    activity!!.showProgressDialog("Processing your request...",true,false)
                    profilePresenter.requestPayTm(phone,amount)
                    alertDialog.dismiss()

                }
                    else{
                    dialogView.findViewById<TextInputLayout>(R.id.phone_parent).setError("Invalid phone number")

                }
                }


            }
        })
        if (alertDialog != null) {
            if (alertDialog.window != null) {
                alertDialog.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (alertDialog != null) {
            if (alertDialog.window != null) {
                alertDialog.window!!
                    .setLayout(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
        }
        alertDialog.show()

    }
    /**
     * Patterns.PHONE accepts digits with optional +, spaces, dots, dashes and brackets. Even a
     * three-digit value such as 123 matches, so no length is enforced.
     */
    fun isValidPhone(phone: CharSequence): Boolean {
        return if (TextUtils.isEmpty(phone)) {
            false
        } else {
            Patterns.PHONE.matcher(phone).matches()
        }
    }

    /**
     * Any result with non-null data is treated as a gallery pick, whatever its codes. It expects a
     * List<String> under "PHOTOS", uses only the first entry and would throw on an empty list. An
     * extension with no known type, such as photo.xyz, falls back to "application/octet-stream".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            var paths: List<String> = data.getSerializableExtra("PHOTOS") as List<String>
            var mimeType: String? = getMimeType(paths[0])

            profilePresenter.updateProfilePicture(paths[0], mimeType ?: "application/octet-stream")

        }
    }

    /**
     * Takes the text after the last dot of the file name and looks it up in the platform table.
     * For example, /pics/a.png gives png and then "image/png".
     */
    fun getMimeType(url: String): String? {
        var type: String? = null
        val extension = File(url).extension
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return type;
    }
}
