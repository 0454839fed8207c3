/*
 * Builds a plain AlertDialog showing the message set beforehand; the title reads Error only for
 * type "genericError" and is empty for any other type.
 */
package app.norvenix.norvenix.Widets

import android.app.Dialog
import android.content.Context

import androidx.appcompat.app.AlertDialog

class PrettyDialogAlert(private val context: Context) {
    private var msg = ""

    fun setMsg(msg: String) {
        this.msg = msg
    }

    fun buildDialog(type: String): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(if (type == "genericError") "Error" else "")
            .setMessage(msg)
            .create()
    }
}
