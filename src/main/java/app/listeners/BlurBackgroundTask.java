/*
 * Blurs the chosen background item's bitmap off the UI thread and sets the result as the
 * free-style photo layout's background. The loading indicator is shown in onPreExecute and hidden
 * in onPostExecute.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import app.adapters.ColorAdapter;
import app.utils.ImageBlurHelper;
import com.aldavik.pixart.activities.FreeStyleActivity;

public class BlurBackgroundTask extends AsyncTask<Void, Void, Bitmap> {
    public final FreeStyleActivity activity;
    public final ColorAdapter.ColorItem backgroundItem;

    @Override
    public void onPreExecute() {
        activity.setLoading(true);
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        // The item's drawable must be a BitmapDrawable, or this cast throws. The blur uses a fixed
        // radius of 5.0.
        return ImageBlurHelper.blur(((BitmapDrawable) backgroundItem.drawable).getBitmap(), 5.0f);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        activity.setLoading(false);
        // onPostExecute runs on the UI thread, where the layout's background can be changed.
        activity.photoLayout.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
    }

    public BlurBackgroundTask(FreeStyleActivity activity, ColorAdapter.ColorItem backgroundItem) {
        this.activity = activity;
        this.backgroundItem = backgroundItem;
    }
}
