package com.zalralor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GraphicsHelper {

    /** The drawable resId decoded and scaled to a size x size square. */
    public static Bitmap getScaledBitmap(int resId, int size) {
        Bitmap bitmap = BitmapFactory.decodeResource(App.get().getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * A width × height blurred copy of the picture: the picture is scaled to (width + x) × (height
     * + y), the part from (x, y) kept, and blurred by scaling it down by radius and back up with
     * filtering.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius, int width, int height, int x, int y) {
        Bitmap part = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, width + x, height + y, true), x, y, width, height);
        Bitmap small = Bitmap.createScaledBitmap(part, Math.max(1, width / radius), Math.max(1, height / radius), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
