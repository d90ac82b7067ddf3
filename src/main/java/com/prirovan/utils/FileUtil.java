package com.prirovan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * The text after the last dot, kept in its own case; "" when the name has no dot.
     */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url) || url.lastIndexOf('.') < 0) {
            return "";
        }
        return url.substring(url.lastIndexOf('.') + 1);
    }

    /**
     * Only the formats of Constants.SupportedFileFormat may be uploaded. Any other file shows a
     * toast and gives false.
     */
    public static boolean isValidFileExtension(Context context, String path) {
        String extension = getFileExtension(path).toLowerCase();
        switch (extension) {
            case Constants.SupportedFileFormat.PDF:
            case Constants.SupportedFileFormat.JPEG:
            case Constants.SupportedFileFormat.JPG:
            case Constants.SupportedFileFormat.JPG1:
            case Constants.SupportedFileFormat.PNG:
                return true;
            default:
                CommonUtil.makeToast(context, "Sorry, only PDF, JPG, JPEG and PNG files are allowed.");
                return false;
        }
    }

    /**
     * A file Uri gives its own path. A content Uri gives the media store's file path when it has
     * one, otherwise its content is copied into the cache under its display name. Null when the
     * Uri cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0 && !TextUtils.isEmpty(cursor.getString(dataIndex)) && new File(cursor.getString(dataIndex)).canRead()) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && !TextUtils.isEmpty(cursor.getString(nameIndex))) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
        File copy = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            EduvanzLogger.error(e);
            return null;
        }
    }
}
