/*
 * Looks up the id resource whose name is stored as the view's tag; getIdentifier returns 0 when no
 * such id exists in the app package.
 */
package com.prirovan.utils;

import android.content.Context;
import android.view.View;

public class ResourceUtil {
    public static int getErrorView(Context context, View view){
       return context.getResources().getIdentifier(view.getTag().toString(), "id", context.getPackageName());
    }
}
