/*
 * The coins screen, an AppCompatActivity with nothing added.
 */
package app.norvenix.norvenix.Coins

import androidx.appcompat.app.AppCompatActivity

class CoinsActivity : AppCompatActivity()
