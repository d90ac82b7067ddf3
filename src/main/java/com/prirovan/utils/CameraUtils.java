package com.prirovan.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    private static final String GALLERY_DIRECTORY_NAME = "eduphoto";
    private static final String IMAGE_EXTENSION = "jpg";

    private CameraUtils() {
    }

    /**
     * A new, not yet existing image file under Pictures/eduphoto of the external storage (inside the
     * FileProvider's "external" root); null when that folder can't be made or the type is not an
     * image.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + GALLERY_DIRECTORY_NAME);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        if (type != 1) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + "." + IMAGE_EXTENSION);
    }

    /**
     * The content Uri (authority "<package>.fileprovider") the camera app writes to. Throws when
     * file is null or outside the provider's paths.
     */
    public static Uri getOutputMediaFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Lets the media scanner add the captured photo to the gallery.
     */
    public static void refreshGallery(Context context, String filePath) {
        if (filePath != null) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
        }
    }
}
