package app.utils;

import android.content.Context;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.io.File;

public class FileUtils {

    /** Where downloaded templates are kept: filesDir/<template_zip>/, the folder Settings' Clear data empties. */
    public static String getTemplateDir(Context context) {
        File dir = new File(context.getFilesDir(), context.getString(R.string.template_zip));
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where a template file is downloaded before it is stored. */
    public static String getDownloadDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
