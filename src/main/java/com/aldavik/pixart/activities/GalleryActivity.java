package com.aldavik.pixart.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.models.ImageData;
import com.bumptech.glide.Glide;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.FolderAdapter;
import app.listeners.GalleryDialogListener;
import app.listeners.GalleryNextClickListener;

/**
 * Picks photos from the image files of DCIM and Pictures (each folder an album). The mode is
 * PixArtApp.layoutMode: grid / freestyle / picsew select several photos in order and go on with
 * Next; edit opens the tapped photo in EditImageActivity; gridChange hands it to the open collage.
 */
public class GalleryActivity extends AppCompatActivity {
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"};

    public List<ImageData> selectedImageList = new ArrayList<>();
    private final List<ImageData> allImages = new ArrayList<>();
    private final List<ImageData> shownImages = new ArrayList<>();
    private final List<String> folders = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> photoAdapter;
    private TextView folderText;
    private Dialog folderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        folderText = findViewById(R.id.tvFolder);
        folderText.setOnClickListener(v -> showFolderDialog());
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        View next = findViewById(R.id.btnNext);
        next.setOnClickListener(new GalleryNextClickListener(this));
        next.setVisibility(isSinglePick() ? View.GONE : View.VISIBLE);
        RecyclerView photos = findViewById(R.id.rvPhotos);
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter();
        photos.setAdapter(photoAdapter);
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        }
        loadImages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadImages();
    }

    private boolean isSinglePick() {
        return PixArtApp.layoutMode.equalsIgnoreCase("edit") || PixArtApp.layoutMode.equalsIgnoreCase("gridChange");
    }

    /** Lists the image files under DCIM and Pictures, newest first, and their folders. */
    private void loadImages() {
        allImages.clear();
        folders.clear();
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            String folder = file.getParent();
            allImages.add(new ImageData(file.getAbsolutePath(), folder));
            if (!folders.contains(folder)) folders.add(folder);
        }
        showFolder(0);
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) collect(child, out);
            } else {
                String name = child.getName().toLowerCase();
                for (String type : IMAGE_TYPES) {
                    if (name.endsWith(type)) {
                        out.add(child);
                        break;
                    }
                }
            }
        }
    }

    /** Shows the photos of album {@code position}: 0 is all photos, then one per folder. */
    public void showFolder(int position) {
        shownImages.clear();
        for (ImageData image : allImages) {
            if (position == 0 || image.getFolderName().equals(folders.get(position - 1))) shownImages.add(image);
        }
        folderText.setText(position == 0 ? getString(R.string.all_photos) : new File(folders.get(position - 1)).getName());
        photoAdapter.notifyDataSetChanged();
        if (folderDialog != null) folderDialog.dismiss();
    }

    private void showFolderDialog() {
        List<String> names = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        names.add(getString(R.string.all_photos));
        counts.add(allImages.size());
        for (String folder : folders) {
            int count = 0;
            for (ImageData image : allImages) if (image.getFolderName().equals(folder)) count++;
            names.add(new File(folder).getName());
            counts.add(count);
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new FolderAdapter(names, counts, new GalleryDialogListener(this)));
        folderDialog = new Dialog(this);
        folderDialog.setContentView(list);
        folderDialog.show();
    }

    private void onPhotoClick(ImageData image) {
        if (PixArtApp.layoutMode.equalsIgnoreCase("edit")) {
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("Single_Image_Select", image.getImagePath());
            startActivity(intent);
        } else if (PixArtApp.layoutMode.equalsIgnoreCase("gridChange")) {
            CollageMakerActivity.instance.onBitmapSelected(decode(image.getImagePath()));
            finish();
        } else {
            if (!selectedImageList.remove(image)) selectedImageList.add(image);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /** Decodes the photo at most about 1280 pixels on its longer side. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 1280) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_photo, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageData image = shownImages.get(position);
            Glide.with(GalleryActivity.this).load(new File(image.getImagePath())).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.ivPhoto));
            TextView order = holder.itemView.findViewById(R.id.tvSelected);
            int index = selectedImageList.indexOf(image);
            order.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            order.setText(String.valueOf(index + 1));
            holder.itemView.setOnClickListener(v -> onPhotoClick(image));
        }

        @Override
        public int getItemCount() {
            return shownImages.size();
        }
    }
}
