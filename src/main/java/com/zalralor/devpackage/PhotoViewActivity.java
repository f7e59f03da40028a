/*
 * Full-screen view of a single image, loaded from the "thumbnail" extra with Glide under the
 * activity's toolbar.
 */
package com.zalralor.devpackage;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalralor.framework.BaseActivity;
import com.zalralor.helpers.Utils;

/**
 * Shows one image (extra thumbnail, its URL) under the extra title.
 */
public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        init();
        configToolBar();
        // When the load fails, the app's placeholder drawable replaces the image.
        Glide.with(this).load(getIntent().getStringExtra("thumbnail")).error(Utils.getPlaceholderId())
                .into((ImageView) findViewById(R.id.photo_iv));
    }
}
