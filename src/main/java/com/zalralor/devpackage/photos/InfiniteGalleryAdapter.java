/*
 * Supplies pages for an infinite gallery by building one image view per position and loading the
 * item's URL into it with Glide. The scaling mode depends on the app id. Images are center-cropped
 * by default, and fit-centered with a wrap-content height for the two ids listed in
 * centerCroppedImage.
 */
package com.zalralor.devpackage.photos;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.zalralor.devpackage.R;
import com.zalralor.framework.AbstractInfiniteBaseAdapter;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Utils;
import com.zalralor.views.GalleryImageView;

public class InfiniteGalleryAdapter extends AbstractInfiniteBaseAdapter {

    public InfiniteGalleryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected View makeImageView(int position) {
        final GalleryImageView imageContainerView = new GalleryImageView(mActivity);
        // The URL is read from the item at this position under urlKey; both the items and the key
        // come from the base adapter.
        String url = items.get(position).getValue(urlKey);


        if(!centerCroppedImage()){
            imageContainerView.getImageView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        Glide.with(mActivity)
                .load(url)
                .asBitmap()
                .transform(new BitmapTransformation[]{centerCroppedImage() ? new CenterCrop(imageContainerView.getImageView()
                        .getContext()) :  new FitCenter(imageContainerView.getImageView()
                        .getContext())})
                .error(Utils.getPlaceholderId())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageContainerView.getImageView());

        return imageContainerView;
    }

    /**
     * Returns false only when the app id string resource equals one of the two listed ids.
     */
    private boolean centerCroppedImage(){

        return !"APP_ID_1".equals(App.get().getString(R.string.app_id)) &&
                !"APP_ID_2".equals(App.get().getString(R.string.app_id));
    }



}
