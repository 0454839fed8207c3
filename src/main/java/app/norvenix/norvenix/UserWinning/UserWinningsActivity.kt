/*
 * The winnings screen; it inherits everything from AppCompatActivity.
 */
package app.norvenix.norvenix.UserWinning

import androidx.appcompat.app.AppCompatActivity

class UserWinningsActivity : AppCompatActivity()
