/*
 * Reads the default display's metrics once, at construction, and answers size questions from that
 * snapshot, so the values don't follow rotation or later changes. getRealHeight and getRealWidth
 * divide pixels by dpi with integer division, giving whole inches rounded down; for example 1080
 * px at 420 dpi gives 2. getScale reads the display width fresh on every call.
 */
package com.prirovan.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * This class is used to perform feature to get the screen dimensions of device
 * Ex: Height, Width, DPI, Scaling factor for density independent pixels
 */
public class ScreenUtils {

    DisplayMetrics metrics;
    Context ctx;

    public ScreenUtils(Context context) {
        this.ctx = context;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
    }

    public int getHeight() {
        return (metrics.heightPixels);
    }

    public int getWidth() {
        return (metrics.widthPixels);
    }

    public int getRealHeight() {
        return (metrics.heightPixels / metrics.densityDpi);
    }

    public int getRealWidth() {
        return (metrics.widthPixels / metrics.densityDpi);
    }

    public int getDensity() {
        return (metrics.densityDpi);
    }

    /**
     * Returns the current screen width as a percentage of the given width. A width of 0 makes the
     * division infinite, and intValue turns that into Integer.MAX_VALUE.
     */
    public int getScale(int width) {

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth(); // deprecated
        }

        // Scaling with (screen width / width) and converting to percentage
        Double newwidth = new Double(screenWidth) / new Double(width);
        // For example, a 1080 px screen with width 360 gives 3.0, so 300; intValue drops any
        // fraction.
        Double scaleneed = (newwidth * 100);
        return scaleneed.intValue();
    }

}
