/*
 * Starts adding new text in the PixArt photo editor: it clears the selected sticker on the shared
 * static editor view, shows the text editor dialog and gives the activity and the dialog one
 * PhotoEditTextEditor.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;

import java.util.Objects;

public final class PhotoEditTextClick implements View.OnClickListener {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditTextClick(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        // Throws NullPointerException at once if no activity was supplied.
        Objects.requireNonNull(photoEditPixArtActivity);
        PhotoEditPixArtActivity.photoEditorView.setHandlingSticker(null);
        photoEditPixArtActivity.textEditorDialog = TextEditorDialogFragment.show(photoEditPixArtActivity);
        PhotoEditTextEditor textEditor = new PhotoEditTextEditor(photoEditPixArtActivity);
        photoEditPixArtActivity.textEditor = textEditor;
        // This is set after show() returns the fragment; the dialog's results go to this editor.
        photoEditPixArtActivity.textEditorDialog.textEditor = textEditor;
    }
}
