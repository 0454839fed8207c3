/*
 * The vouchers screen, with no behaviour beyond AppCompatActivity.
 */
package app.norvenix.norvenix.Vouchers

import androidx.appcompat.app.AppCompatActivity

class VoucherListActivity : AppCompatActivity()
