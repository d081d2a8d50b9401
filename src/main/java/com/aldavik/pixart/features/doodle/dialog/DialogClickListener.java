/*
 * Handles clicks on a dialog's views by id. Any recognised view closes the dialog. Button 02 then
 * runs enterClick and button 01 runs cancelClick, each only if it was set.
 */
package com.aldavik.pixart.features.doodle.dialog;

import android.app.Dialog;
import android.view.View;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

public final class DialogClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final View.OnClickListener enterClick;
    public final View.OnClickListener cancelClick;

    public DialogClickListener(Dialog dialog,
                               View.OnClickListener enterClick,
                               View.OnClickListener cancelClick) {
        this.dialog = dialog;
        this.enterClick = enterClick;
        this.cancelClick = cancelClick;
    }

    @Override
    public void onClick(View v) {
        // Any other id does nothing and leaves the dialog open.
        if (v.getId() == R.id.dialog_bg) {
            dialog.dismiss();
        } else if (v.getId() == R.id.dialog_enter_btn_02) {
            // The dialog is dismissed before the callback runs, so callbacks always see it closed,
            // and a null callback just closes the dialog.
            dialog.dismiss();
            if (enterClick != null) {
                enterClick.onClick(v);
            }
        } else if (v.getId() == R.id.dialog_enter_btn_01) {
            dialog.dismiss();
            if (cancelClick != null) {
                cancelClick.onClick(v);
            }
        }
    }
}
