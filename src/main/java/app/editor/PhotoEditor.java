package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.aldavik.pixart.photoeditor.PhotoEditorView;

import org.wysaid.view.ImageGLSurfaceView;

import app.callbacks.BitmapCallback;

/** Editing operations over one PhotoEditorView: its renderer and the whole-picture capture. */
public class PhotoEditor {
    public final PhotoEditorView editorView;
    public final ImageGLSurfaceView glSurfaceView;
    public int brushColor = Color.BLACK;

    private PhotoEditor(Builder builder) {
        editorView = builder.editorView;
        glSurfaceView = editorView.getGLSurfaceView();
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    /**
     * The rendered picture at its own size with the visible stickers drawn on it, mapped from the
     * view's render viewport. Calls back once; may be called off the main thread.
     */
    public void saveAsBitmap(BitmapCallback callback) {
        editorView.saveAsBitmap(bitmap -> {
            editorView.drawStickersOn(bitmap);
            callback.onBitmapReady(bitmap);
        });
    }

    public static class Builder {
        public final PhotoEditorView editorView;

        public Builder(Context context, PhotoEditorView editorView) {
            this.editorView = editorView;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
