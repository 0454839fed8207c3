// Stand-in for the telegramgallery photo picker, which is not served here: it lists the image files
// of the device's pictures folder under the hint and returns the one tapped as "PHOTOS", a list of
// paths. It always picks one photo.
package com.tangxiaolv.telegramgallery

import android.app.Activity
import android.app.ListActivity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter

class GalleryConfig(val hint: String?) {
    class Build {
        private var hint: String? = null
        /**
         * Ignores the limit, unlike the library's builder, which keeps it in the config;
         * singlePhoto likewise ignores its flag.
         */
        fun limitPickPhoto(limit: Int) = this
        fun singlePhoto(single: Boolean) = this
        fun hintOfPick(hint: String) = apply { this.hint = hint }
        fun build() = GalleryConfig(hint)
    }
}

class GalleryActivity : ListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("hint")
        val photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().orEmpty()
            .filter { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.extension)?.startsWith("image/") == true }
        listAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, photos.map { it.name })
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("PHOTOS", arrayListOf(photos[position].path)))
            finish()
        }
    }

    companion object {
        fun openActivity(activity: Activity?, requestCode: Int, config: GalleryConfig) {
            val intent = Intent(activity, GalleryActivity::class.java).putExtra("hint", config.hint)
            activity!!.startActivityForResult(intent, requestCode)
        }
    }
}
