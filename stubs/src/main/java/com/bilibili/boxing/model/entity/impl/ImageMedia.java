// Stand-in for bilibili boxing (not served): a picked image, compressed before it is sent.
package com.bilibili.boxing.model.entity.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.ImageCompressor;

import java.io.File;
import java.io.IOException;

public class ImageMedia extends BaseMedia {
    private String compressPath;

    public ImageMedia(File file) {
        super(file.getAbsolutePath());
    }

    public boolean compress(ImageCompressor compressor) {
        File out = compressor.compress(new File(path));
        compressPath = out == null ? null : out.getAbsolutePath();
        return out != null;
    }

    public String getCompressPath() {
        return compressPath;
    }

    /** Drops the location and device tags from the compressed copy. */
    public void removeExif() {
        try {
            ExifInterface exif = new ExifInterface(compressPath);
            for (String tag : new String[]{ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LONGITUDE,
                    ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME}) {
                exif.setAttribute(tag, null);
            }
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            // no EXIF block to rewrite
        }
    }

    /** Lists the image in the gallery. */
    public void saveMediaStore(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // no media store on this device
        }
    }
}
