package common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldavik.pixart.PixArtApp;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.ChoiceCallback;

/**
 * The app's shared helpers: saving pictures into DCIM/<app_name>/<folder of the current creation
 * type>, EXIF rotation, sticker lists (asset paths), colours, sizes, and the ad calls. The ad calls
 * are stand-ins for the ad network: no ad is shown, a banner leaves its container empty and shows
 * the txtNoSpace text, a rewarded ad rewards at once.
 */
public class AdManager {

    // ---- saving ----

    /** The Creation tab's folder for PixArtApp.appType. */
    public static File getSaveFolder(Context context) {
        String type = PixArtApp.AppAccessor.getAppType();
        String folder = type.startsWith("edit") ? "EditImage" : type.startsWith("collage") ? "CollageMaker"
                : type.startsWith("freestyle") ? "FreeStyle" : type.startsWith("picsew") ? "PicSew" : "AllPixArt";
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                context.getString(R.string.app_name) + "/" + folder);
    }

    /** Writes a JPEG named by the time (so newest sorts first); null when it cannot be written. */
    public static File saveBitmapToFile(Bitmap bitmap, Context context) {
        return write(bitmap, context, Bitmap.CompressFormat.JPEG, ".jpg");
    }

    /** Writes a PNG named by the time (so newest sorts first); null when it cannot be written. */
    public static File saveBitmap(Bitmap bitmap, Context context) {
        return write(bitmap, context, Bitmap.CompressFormat.PNG, ".png");
    }

    private static File write(Bitmap bitmap, Context context, Bitmap.CompressFormat format, String ext) {
        File dir = getSaveFolder(context);
        dir.mkdirs();
        File file = new File(dir, "PixArt_" + System.currentTimeMillis() + ext);
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(format, 100, os);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Turns the bitmap upright for its EXIF orientation; the same bitmap when nothing to do. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2: matrix.setScale(-1, 1); break;
            case 3: matrix.setRotate(180); break;
            case 4: matrix.setScale(1, -1); break;
            case 5: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case 6: matrix.setRotate(90); break;
            case 7: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case 8: matrix.setRotate(-90); break;
            default: return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap fixOrientation(Bitmap bitmap, int orientation) {
        return rotateBitmap(bitmap, orientation);
    }

    public static Bitmap applyExifOrientation(Bitmap bitmap, int orientation) {
        return rotateBitmap(bitmap, orientation);
    }

    // ---- sizes and colours ----

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** A new list each call, so callers may add to it. */
    public static List<String> getColors() {
        return new ArrayList<>(Arrays.asList("#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0",
                "#3F51B5", "#2196F3", "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548"));
    }

    // ---- stickers: 13 categories, each a list of asset paths ----

    public static final String[] STICKER_CATEGORIES = {"cat", "cheek", "diadem", "emoji", "eye", "giddy",
            "glasses", "heard", "muscle", "other", "tattoo", "text", "tie"};
    public static final int STICKERS_PER_CATEGORY = 3;

    public static List<String> getStickers(int category) {
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= STICKERS_PER_CATEGORY; i++) {
            paths.add("sticker/" + STICKER_CATEGORIES[category] + "/" + i + ".png");
        }
        return paths;
    }

    public static List<String> getStickerPage0() { return getStickers(0); }
    public static List<String> getStickerPage1() { return getStickers(1); }
    public static List<String> getStickerPage2() { return getStickers(2); }
    public static List<String> getStickerPage3() { return getStickers(3); }
    public static List<String> getStickerPage4() { return getStickers(4); }
    public static List<String> getStickerPage5() { return getStickers(5); }
    public static List<String> getStickerPage6() { return getStickers(6); }
    public static List<String> getStickerPage7() { return getStickers(7); }
    public static List<String> getStickerPage8() { return getStickers(8); }
    public static List<String> getStickerPage9() { return getStickers(9); }
    public static List<String> getStickerPage10() { return getStickers(10); }
    public static List<String> getStickerPage11() { return getStickers(11); }
    public static List<String> getStickerPage12() { return getStickers(12); }

    public static List<String> getCatStickers() { return getStickers(0); }
    public static List<String> getCheekStickers() { return getStickers(1); }
    public static List<String> getDiademStickers() { return getStickers(2); }
    public static List<String> getEmojiStickers() { return getStickers(3); }
    public static List<String> getEyeStickers() { return getStickers(4); }
    public static List<String> getGiddyStickers() { return getStickers(5); }
    public static List<String> getGlassesStickers() { return getStickers(6); }
    public static List<String> getHeardStickers() { return getStickers(7); }
    public static List<String> getMuscleStickers() { return getStickers(8); }
    public static List<String> getOtherStickers() { return getStickers(9); }
    public static List<String> getTattooStickers() { return getStickers(10); }
    public static List<String> getTextStickers() { return getStickers(11); }
    public static List<String> getTieStickers() { return getStickers(12); }

    public static List<String> getFirstPageStickers() { return getStickers(0); }
    public static List<String> getSecondPageStickers() { return getStickers(1); }
    public static List<String> getThirdPageStickers() { return getStickers(2); }
    public static List<String> getFourthPageStickers() { return getStickers(3); }
    public static List<String> getFifthPageStickers() { return getStickers(4); }
    public static List<String> getSixthPageStickers() { return getStickers(5); }
    public static List<String> getSeventhPageStickers() { return getStickers(6); }
    public static List<String> getEighthPageStickers() { return getStickers(7); }
    public static List<String> getNinthPageStickers() { return getStickers(8); }
    public static List<String> getTenthPageStickers() { return getStickers(9); }
    public static List<String> getEleventhPageStickers() { return getStickers(10); }
    public static List<String> getTwelfthPageStickers() { return getStickers(11); }
    public static List<String> getThirteenthPageStickers() { return getStickers(12); }

    // ---- ad stand-ins ----

    /** Banner stand-in: no ad is put in the container; its no-space text shows. */
    public static void loadBanner(Activity activity, ViewGroup container, TextView txtNoSpace) {
        txtNoSpace.setVisibility(View.VISIBLE);
    }

    public static void showBanner(Activity activity, ViewGroup container, TextView txtNoSpace) {
        loadBanner(activity, container, txtNoSpace);
    }

    public static void loadBannerAd(Activity activity, ViewGroup container, TextView txtNoSpace) {
        loadBanner(activity, container, txtNoSpace);
    }

    /** Interstitial preload stand-in: nothing to load. */
    public static void loadInterstitial(Context context, int placement) {
    }

    /** Rewarded video stand-in: no video; the reward is given at once, once. */
    public static void showRewardedAd(Activity activity, ChoiceCallback callback) {
        callback.onChoice(true, true);
    }

    public static void initialize(Context context, int placement) {
        loadInterstitial(context, placement);
    }

    // ---- interstitial stand-ins (shell): no ad; the callback is called once, at once ----

    public static void showInterstitial(String placement, Activity activity, app.callbacks.ActionCallback callback) {
        callback.onAction();
    }

    public static void showInterstitialAd(String key, Activity activity, app.callbacks.ActionCallback callback) {
        callback.onContinue();
    }

    public static void showAd(String adType, Activity activity, app.creation.callbacks.ActionCallback callback) {
        callback.onAction();
    }

    // ---- interstitial stand-ins (gallery): no ad; the callback is called once, at once ----

    public static void showInterstitialAd(String key, Activity activity, app.interfaces.ActionCallback callback) {
        callback.onSelectionConfirmed();
    }

    public static void showAd(String adSettings, Activity activity, com.app.common.callback.ActionCallback callback) {
        callback.onComplete();
    }

    /** The collage layouts for n photos (helper "collage"). */
    public static List<com.aldavik.pixart.features.puzzle.PuzzleLayout> getPuzzleLayouts(int n) {
        return com.aldavik.pixart.features.puzzle.PuzzleLayout.layoutsFor(n);
    }

    /** Ad SDK start-up stand-in (free style): nothing to start. */
    public static void initAds(Context context, int placement) {
        initialize(context, placement);
    }
}
