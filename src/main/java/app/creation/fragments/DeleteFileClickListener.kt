/*
 * Dismisses the settings fragment's feedback dialog, if it exists, and then deletes the given file
 * through FileUtils.
 */
package app.creation.fragments

import android.view.View
import app.utils.FileUtils
import java.io.File

class DeleteFileClickListener (val fragment: SettingsFragment, val file: File): View.OnClickListener{
    override fun onClick(view : View) {
        fragment.feedbackDialog?.dismiss()
       FileUtils.deleteFile(file)

    }
}
