/*
 * The edit-profile screen, adding nothing to AppCompatActivity itself.
 */
package app.norvenix.norvenix.EditProfile

import androidx.appcompat.app.AppCompatActivity

class EditProfileActicity : AppCompatActivity()
