/*
 * Connects the text editor dialog to the free-style screen. Finishing the dialog adds a
 * TextSticker built from the chosen text properties. Backing out of the dialog leaves the activity
 * only when no stickers exist yet.
 */
package app.listeners;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.TextSticker;

public class FreeStyleTextEditorListener implements TextEditorDialogFragment.TextEditor {
    public final FreeStyleActivity activity;

    public FreeStyleTextEditorListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public void onBackButton() {
        // If any sticker already exists, backing out of the editor keeps the user on the screen.
        if (this.activity.photoEditorView.getStickers().isEmpty()) {
            this.activity.onBackPressed();
        }
    }

    @Override
    public void onDone(AddTextProperties addTextProperties) {
        // The sticker gets the application context rather than the activity.
        activity.photoEditorView.addSticker(new TextSticker(activity.getApplicationContext(), addTextProperties));
    }
}
