package app.utils;

import android.os.AsyncTask;

/** An AsyncTask of plain objects; subclasses override the steps they need. */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
}
