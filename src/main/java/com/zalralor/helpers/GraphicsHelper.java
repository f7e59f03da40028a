package com.zalralor.helpers;

import android.content.Context;
import android.graphics.Bitmap;

public class GraphicsHelper {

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
