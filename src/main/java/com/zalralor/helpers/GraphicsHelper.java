package com.zalralor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GraphicsHelper {

    /** The drawable resId decoded and scaled to a size x size square. */
    public static Bitmap getScaledBitmap(int resId, int size) {
        Bitmap bitmap = BitmapFactory.decodeResource(App.get().getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
