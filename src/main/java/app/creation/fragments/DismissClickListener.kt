/*
 * Click handler that only dismisses the settings fragment's feedback dialog, doing nothing when
 * that dialog is null.
 */
package app.creation.fragments

import android.view.View

class DismissClickListener (val fragment: SettingsFragment): View.OnClickListener{
    override fun onClick(view : View) {
        fragment.feedbackDialog?.dismiss()

    }
}
