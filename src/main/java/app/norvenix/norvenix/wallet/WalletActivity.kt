/*
 * The wallet screen, an AppCompatActivity with nothing added.
 */
package app.norvenix.norvenix.wallet

import androidx.appcompat.app.AppCompatActivity

class WalletActivity : AppCompatActivity()
