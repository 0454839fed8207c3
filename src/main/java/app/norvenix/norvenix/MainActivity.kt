/*
 * Hosts the profile screen: on a fresh start it adds ProfileFragment as the whole content view.
 */
package app.norvenix.norvenix

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.norvenix.norvenix.Profile.ProfileFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment()).commit()
    }

    // The gallery is started from this activity: its result goes on to the profile fragment.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
