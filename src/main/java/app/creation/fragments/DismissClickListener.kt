package app.creation.fragments

import android.view.View

class DismissClickListener (val dialog: SettingsFragment): View.OnClickListener{
    override fun onClick(view : View) {
        // Does nothing when feedbackDialog is null.
        dialog.feedbackDialog?.dismiss()

    }
}
