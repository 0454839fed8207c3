/*
 * Runs the app's screens under Robolectric against an in-memory HTTP backend, one per test. Each
 * test logs in through the login screen, clicks and types into views found by id, then checks
 * texts, field errors, toasts, dialogs, started intents and the backend's own records. Replies are
 * posted to the main looper, so every wait goes through until, which keeps idling it.
 */
package app.norvenix.norvenix

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import app.norvenix.norvenix.EditProfile.UpdatePasswordActivity
import app.norvenix.norvenix.Login.LoginActivity
import app.norvenix.norvenix.Profile.ProfileFragment
import app.norvenix.norvenix.network.Cache
import app.norvenix.norvenix.network.RestManager

import backend.BackendServer
import backend.BackendServer.Companion.SAMPLE_MOBILE
import backend.BackendServer.Companion.SAMPLE_PASSWORD

import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.PicassoProvider
import com.tangxiaolv.telegramgallery.GalleryActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * JUnit builds a new AppTest for each test, so each test gets a fresh server holding only the
     * sample account; port 0 lets the system choose a free port.
     */
    private val server = BackendServer(0)

    @Before
    fun setUp() {
        // Must come before any request; getRestService reads baseUrl each time it builds the
        // service.
        RestManager.baseUrl = server.url
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // untilToast is satisfied by any toast at all, so none may linger from an earlier test.
        ShadowToast.reset()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls every 10 ms for up to 10 seconds, then fails with timed out; each round idles the main
     * looper, which is where RestManager's callbacks are posted, so without it no reply is ever
     * handled.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Returns as soon as any toast exists, so a toast shown earlier in the same test ends the wait
     * at once.
     */
    private fun untilToast(): String {
        until { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun <T : Activity> start(activity: Class<T>, intent: android.content.Intent? = null) =
        Robolectric.buildActivity(activity, intent).setup()

    private val Activity.root get() = window.decorView
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.error(id: Int) = findViewById<TextInputLayout>(id).error.toString()
    private val dialogRoot get() = ShadowDialog.getLatestDialog().window!!.decorView

    private fun logIn(password: String): LoginActivity {
        val login = start(LoginActivity::class.java).get()
        login.root.type(R.id.login_mobile, SAMPLE_MOBILE)
        login.root.type(R.id.login_password, password)
        login.root.click(R.id.btn_login)
        until { login.isFinishing || ShadowToast.getLatestToast() != null }
        return login
    }

    /**
     * Logs in with the right password and opens MainActivity with the very intent the login screen
     * started, with Cache holding the returned user.
     */
    private fun home() = start(MainActivity::class.java, shadowOf(logIn(SAMPLE_PASSWORD)).nextStartedActivity)

    private fun prefs(main: Activity) = main.getSharedPreferences(main.getString(R.string.preference_file_key), Context.MODE_PRIVATE).all

    @Test
    fun logsInAndShowsTheProfile() {
        logIn("wrong")
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast())
        val main = home().get()
        assertEquals(mapOf("mobile" to SAMPLE_MOBILE, "password" to SAMPLE_PASSWORD), prefs(main))
        val fields = listOf(R.id.profile_name, R.id.profile_coins, R.id.profile_points, R.id.profile_money, R.id.profile_complete_text)
        // The server counts name, mobile and image; with no image yet 2 of 3 are filled, and 2 *
        // 100 / 3 = 66 in integer division.
        assertEquals(listOf("Asha Verma", "120", "45", "500", "66%"), fields.map { main.root.text(it) })
        assertEquals(66, main.findViewById<ProgressBar>(R.id.profile_complete_bar).progress)
        assertTrue(main.findViewById<ImageView>(R.id.profile_image).drawable != null)
        // This row is shown while the profile is incomplete; at 100% the picture test expects it
        // gone.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.edit_profile_uper).visibility)
    }

    @Test
    fun changesThePassword() {
        val main = home().get()
        main.root.click(R.id.change_password)
        val activity = start(UpdatePasswordActivity::class.java, shadowOf(main).nextStartedActivity).get()
        val view = activity.root
        view.click(R.id.btn_update_password)
        assertEquals(listOf("Should not be empty", "Should not be empty"), listOf(view.error(R.id.password_parent), view.error(R.id.repassword_parent)))
        view.type(R.id.et_password, "newpass1")
        view.type(R.id.et_repassword, "newpass2")
        view.click(R.id.btn_update_password)
        assertEquals("Confirm password should be same as new password.", view.error(R.id.repassword_parent))
        view.type(R.id.et_repassword, "newpass1")
        view.click(R.id.btn_update_password)
        // The matching pair goes to update_password; the screen then finishes and opens the login
        // screen, and the new password logs in.
        until { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(logIn("newpass1").isFinishing)

        // The screen sends the mobile number from its intent; a number with no account on the
        // server brings back this message.
        activity.intent.putExtra("mobile", "1111111111")
        val other = start(UpdatePasswordActivity::class.java, activity.intent).get().root
        other.type(R.id.et_password, "newpass1")
        other.type(R.id.et_repassword, "newpass1")
        other.click(R.id.btn_update_password)
        assertEquals("Unknown mobile number", untilToast())
    }

    @Test
    fun changesTheProfilePicture() {
        val main = home().get()
        // Only the .jpg name matters to the gallery, which lists files by extension; the server
        // must serve back exactly these bytes.
        val bytes = byteArrayOf(-1, -40, -1, -32, 1, 2, 3)
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "my photo.jpg").writeBytes(bytes)
        main.root.click(R.id.profile_image)
        val request = shadowOf(main).nextStartedActivityForResult
        val gallery = start(GalleryActivity::class.java, request.intent).get()
        gallery.listView.performItemClick(null, 0, 0)
        val pick = shadowOf(gallery)
        // MainActivity passes the gallery's result on to the profile fragment, which starts the
        // upload.
        shadowOf(main).receiveResult(request.intent, pick.resultCode, pick.resultIntent)
        until { Cache.userInfo.uImage != null }
        assertTrue(URL(Cache.userInfo.uImage).readBytes().contentEquals(bytes))
        assertEquals("100%", main.root.text(R.id.profile_complete_text))
        assertEquals(View.GONE, main.findViewById<View>(R.id.edit_profile_uper).visibility)

        // Cache is process-wide, so this makes the next upload go out for a number the server
        // lacks; the next login replaces the record anyway.
        Cache.userInfo.uMobile = "1111111111"
        shadowOf(main).receiveResult(request.intent, pick.resultCode, pick.resultIntent)
        assertEquals("Unknown mobile number", untilToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cashesOutToPayTm() {
        val main = home().get()
        main.root.click(R.id.paytm_btn)
        val popup = dialogRoot
        assertEquals("500", popup.text(R.id.balance_text))
        popup.click(R.id.cashout_btn)
        // These errors are read right after the click, with no looper idling, so they come from
        // checks made before any request is sent.
        assertEquals(listOf("Amount can not be empty", "Mobile number can not be empty"), listOf(popup.error(R.id.amount_parent), popup.error(R.id.phone_parent)))
        popup.type(R.id.paytm_amount, "120")
        popup.type(R.id.paytm_phone, "call me")
        popup.click(R.id.cashout_btn)
        assertEquals("Invalid phone number", popup.error(R.id.phone_parent))
        popup.type(R.id.paytm_phone, "9123456789")
        popup.click(R.id.cashout_btn)
        until { dialogRoot.findViewById<View>(R.id.title_voucher) != null }
        assertEquals(listOf("PayTM Request", "Rs. 120 will be sent to PayTM number 9123456789"),
            listOf(dialogRoot.text(R.id.title_voucher), dialogRoot.text(R.id.description_voucher)))
        // 500 - 120 = 380, on screen and in the server's record alike.
        assertEquals(listOf("380", "380"), listOf(main.root.text(R.id.profile_money), server.users[SAMPLE_MOBILE]!!.uMoney))

        main.root.click(R.id.paytm_btn)
        dialogRoot.type(R.id.paytm_amount, "1000")
        dialogRoot.type(R.id.paytm_phone, "9123456789")
        dialogRoot.click(R.id.cashout_btn)
        // 1000 exceeds the 380 left, so the server refuses and the shown money stays 380.
        assertEquals("The amount is more than your balance of 380", untilToast())
        assertEquals("380", main.root.text(R.id.profile_money))
    }

    @Test
    fun rowsOpenTheirScreens() {
        val main = home().get()
        // The wallet row is hidden, yet performClick still runs its listener, so it is checked
        // like the rest.
        assertEquals(View.GONE, main.findViewById<View>(R.id.wallet_btn).visibility)
        listOf(R.id.coins_btn to "Coins", R.id.points_btn to "Vouchers", R.id.redeem_coupons_btn to "Vouchers",
            R.id.user_winning to "My winnings", R.id.edit_profile to "Edit profile", R.id.edit_profile_uper to "Edit profile",
            R.id.wallet_btn to "Wallet").forEach { (row, label) ->
            main.root.click(row)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(label, start(Class.forName(intent.component!!.className) as Class<Activity>, intent).get().title)
        }
    }

    @Test
    fun logsOut() {
        val home = home()
        val main = home.get()
        main.root.click(R.id.logout)
        assertEquals(mapOf("mobile" to "", "password" to ""), prefs(main))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && !main.isFinishing)
        // Recreating before the delay has run: idling two seconds of looper time must still make
        // the original instance, main, start the login screen, finish and close its dialog.
        home.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing && !dialog.isShowing)
    }

    @Test
    fun loadsAnInterstitialAdOnEveryBind() {
        val controller = home()
        val fragment = controller.get().supportFragmentManager.fragments[0] as ProfileFragment
        val first = fragment.mInterstitialAd
        controller.pause().resume()
        // Pausing and resuming must leave the fragment with a new ad object on which loadAd was
        // called again.
        assertTrue(first.lastRequest != null && fragment.mInterstitialAd !== first && fragment.mInterstitialAd.lastRequest != null)
    }
}
