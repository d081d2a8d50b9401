/*
 * Opens the text editor dialog for the free-style screen. The click clears the current sticker
 * selection, then shows the dialog. A new FreeStyleTextEditorListener is stored both on the
 * returned fragment and on the activity, and the fragment itself is kept as the activity's
 * textEditorFragment.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;

public final class AddTextClickListener implements View.OnClickListener {
    public final FreeStyleActivity activity;

    public AddTextClickListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public final void onClick(View view) {
        // The selection is cleared before the dialog opens, so the new text sticker is not added
        // while another sticker is still being handled.
        activity.photoEditorView.setHandlingSticker(null);
        (activity.textEditorFragment = TextEditorDialogFragment.show(activity)).textEditor = activity.textEditor = new FreeStyleTextEditorListener(activity);
    }
}
