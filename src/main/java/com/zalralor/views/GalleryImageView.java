/*
 * A frame holding one ImageView that fills it. Callers set the picture through getImageView, the
 * only way to reach that child.
 */
package com.zalralor.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A gallery page: one image filling a frame.
 */
public class GalleryImageView extends FrameLayout {

    private final ImageView imageView;

    public GalleryImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }
}
