/*
 * Shows a spinning, indeterminate progress dialog and records it in a map, from which dismiss
 * removes and closes a dialog by id; show always files a dialog under the key "1", replacing any
 * earlier entry.
 */
package app.norvenix.norvenix.widget

import android.app.ProgressDialog
import android.content.Context

object ProgressDialogHandler {
    private val dialogs = HashMap<String, ProgressDialog>()

    fun showProgressDialog(context: Context, msg: String, cancelable: Boolean, cancelOnTouchOutside: Boolean) {
        val dialog = ProgressDialog.show(context, null, msg, true, cancelable)
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        dialogs["1"] = dialog
    }

    fun dismiss(context: Context?, id: String) {
        dialogs.remove(id)?.dismiss()
    }
}
