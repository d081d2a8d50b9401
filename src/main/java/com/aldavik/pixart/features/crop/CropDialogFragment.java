/*
 * Shows the bitmap in a crop view with a row of ratios from AspectRatioPreviewAdapter, Free first.
 * Picking a ratio locks or frees the crop window. The save button asks for the cut asynchronously,
 * and only when the crop view reports completion does onCropPhoto receive the result and the
 * dialog close. The close button dismisses without any callback.
 */
package com.aldavik.pixart.features.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;
import com.theartofdev.edmodo.cropper.CropImageView;

/** Full-screen crop of a picture: pick a ratio (or free), move/resize the window, Crop hands the cut back. */
public class CropDialogFragment extends DialogFragment implements AspectRatioPreviewAdapter.OnNewSelectedListener {

    public interface OnCropPhoto {
        void finishCrop(Bitmap bitmap);
    }

    public Bitmap bitmap;
    public OnCropPhoto onCropPhoto;
    public CropImageView cropImageView;

    public static CropDialogFragment show(AppCompatActivity activity, OnCropPhoto onCropPhoto, Bitmap bitmap) {
        CropDialogFragment fragment = new CropDialogFragment();
        // Both fields are set before show(), so they are in place when onCreateView runs.
        fragment.bitmap = bitmap;
        fragment.onCropPhoto = onCropPhoto;
        fragment.show(activity.getSupportFragmentManager(), "CropDialogFragment");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, before the dialog is created, for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.ToolDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_crop, container, false);
        cropImageView = view.findViewById(R.id.crop_view);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setOnCropImageCompleteListener((v, result) -> {
            // Runs after getCroppedImageAsync finishes; result.getBitmap() is the cut taken at the
            // chosen window.
            onCropPhoto.finishCrop(result.getBitmap());
            dismiss();
        });
        AspectRatioPreviewAdapter adapter = new AspectRatioPreviewAdapter(false);
        adapter.listener = this;
        RecyclerView ratios = view.findViewById(R.id.rvRatio);
        ratios.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ratios.setAdapter(adapter);
        view.findViewById(R.id.imgCloseCrop).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.imgSaveCrop).setOnClickListener(v -> cropImageView.getCroppedImageAsync());
        return view;
    }

    @Override
    public void onNewAspectRatioSelected(AspectRatio aspectRatio) {
        // Width 0 is the Free row, which lets the window take any shape; otherwise the window
        // keeps width:height, for example 16:9.
        if (aspectRatio.width == 0) {
            cropImageView.clearAspectRatio();
        } else {
            cropImageView.setAspectRatio(aspectRatio.width, aspectRatio.height);
        }
    }
}
