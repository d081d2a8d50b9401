package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file, "PixArtPref"; "is_premium" tells a paying user. */
public class PrefsManager {
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    public PrefsManager(Context context) {
        preferences = context.getSharedPreferences("PixArtPref", Context.MODE_PRIVATE);
        sharedPreferences = preferences;
        editor = preferences.edit();
    }

    public boolean isPremium() {
        return preferences.getBoolean("is_premium", false);
    }
}
