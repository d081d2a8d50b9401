/*
 * Closes the given dialog on click and does nothing else; it holds no activity reference.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class EditImageDismissClick implements View.OnClickListener {
    public final Dialog dialog;

    public EditImageDismissClick(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
