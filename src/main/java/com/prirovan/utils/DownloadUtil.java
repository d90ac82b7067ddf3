/*
 * Builds a download request but does not enqueue it. The request saves the URL's last path segment
 * into the public Downloads folder over Wi-Fi or mobile data, never while roaming, and shows a
 * notification on completion.
 */
package com.prirovan.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtil {

    public static DownloadManager.Request getDownloadRequest(Activity activity, String url) {

        Uri downloadUri = Uri.parse(String.valueOf(url));

        try {
            // Text after the last slash becomes the file name; with no slash the whole URL is
            // used. A null url fails here and the method returns null.
            String name = url.substring(url.lastIndexOf("/") + 1);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE); // Only Wifi && Mobile Data
            request.setAllowedOverRoaming(false);
            request.setTitle(name);
            request.setDescription("Your Document Downloading");
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            return request;
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }

        return null;
    }
}
