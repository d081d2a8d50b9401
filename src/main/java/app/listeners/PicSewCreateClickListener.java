/*
 * Starts a PicSew export. Premium users get the image built and saved after a short delay. Others
 * get a non-cancellable upgrade sheet offering to close it, watch a rewarded video or subscribe.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.PicSewActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.Objects;

public final class PicSewCreateClickListener implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewCreateClickListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    public final void onClick(View view) {
        PicSewActivity picSewActivity = this.activity;
        Objects.requireNonNull(picSewActivity);
        // The app type is set before the premium check, so it applies on both paths.
        PixArtApp.instance.setAppType("picsew_creation");
        if (PicSewActivity.isPremium) {
            // The export is posted 100 ms later on a Handler for the current thread's looper,
            // instead of running inside the click.
            new Handler().postDelayed(new PicSewExportRunner(picSewActivity), 100);
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(picSewActivity, R.style.BottomSheetDialog);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setLayout(-1, -2);
        // Back presses and outside touches do not close the sheet, so its three buttons are the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_pixartpro);
        dialog.findViewById(R.id.ivClose).setOnClickListener(new PicSewCloseDialogClickListener(dialog));
        dialog.findViewById(R.id.btnWatchVideo).setOnClickListener(new PicSewWatchVideoClickListener(picSewActivity, dialog));
        dialog.findViewById(R.id.btnSubscription).setOnClickListener(new PicSewPremiumClick(picSewActivity, dialog));
        dialog.show();
    }
}
