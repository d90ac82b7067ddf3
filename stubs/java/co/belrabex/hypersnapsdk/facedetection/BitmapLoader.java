// Stand-in for the HyperSnap SDK's image loader: decodes an image file.
package co.belrabex.hypersnapsdk.facedetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /** Null when there is no path or the file can't be decoded. */
    public static Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
