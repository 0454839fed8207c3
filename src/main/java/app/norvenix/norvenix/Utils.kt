/*
 * Thin wrappers that route progress dialogs to ProgressDialogHandler and short toasts to Toast,
 * each as a plain function and as a Context extension. The extensions compile to static methods
 * with the same parameters as the plain ones, so JvmName gives them other names to avoid a clash.
 */
package app.norvenix.norvenix

import android.content.Context
import android.view.View
import android.widget.Toast

import app.norvenix.norvenix.widget.ProgressDialogHandler

fun showProgressDialog(context: Context, msg: String, cancelable: Boolean, cancelOnTouchOutside: Boolean) {
    ProgressDialogHandler.showProgressDialog(context, msg, cancelable, cancelOnTouchOutside)
}

@JvmName("showProgressDialogOn")
fun Context.showProgressDialog(msg: String, cancelable: Boolean, cancelOnTouchOutside: Boolean) {
    showProgressDialog(this, msg, cancelable, cancelOnTouchOutside)
}

fun showToastShort(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("showToastShortOn")
fun Context.showToastShort(msg: String) {
    showToastShort(this, msg)
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setVisibilityGone() {
    visibility = View.GONE
}
