package com.aldavik.pixart.models;

/** A photo file of the gallery and the album (folder) it lies in. */
public class ImageData {
    private final String imagePath;
    private final String folderName;

    public ImageData(String imagePath, String folderName) {
        this.imagePath = imagePath;
        this.folderName = folderName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getFolderName() {
        return folderName;
    }
}
