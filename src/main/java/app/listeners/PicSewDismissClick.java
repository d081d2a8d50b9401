/*
 * Closes the supplied dialog when the view is clicked, with no other effect.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class PicSewDismissClick implements View.OnClickListener {
    public final Dialog dialog;

    public PicSewDismissClick(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
