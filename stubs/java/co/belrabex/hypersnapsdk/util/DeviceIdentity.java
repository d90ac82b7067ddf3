// Stand-in for the HyperSnap SDK's image and screen helpers: dp to pixels, rounded and padded
// review images.
package co.belrabex.hypersnapsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class DeviceIdentity {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /**
     * Rounds the corners by radius and, with setPadding, adds a transparent border of extraPadding
     * times the width on each side. The image is already cut to aspectRatio by the capture.
     */
    public static Bitmap getPaddedBitmap(Context context, Bitmap bitmap, double extraPadding, float aspectRatio,
                                         int radius, boolean setPadding) {
        int pad = setPadding ? (int) (bitmap.getWidth() * extraPadding) : 0;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + 2 * pad, bitmap.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(getRoundedBitmap(bitmap, radius), pad, pad, null);
        return out;
    }
}
