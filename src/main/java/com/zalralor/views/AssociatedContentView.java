/*
 * Card for linked content, showing an image, a title, a subtitle and a detail line. The setters
 * only store values; init reads them once, inflates the associated_content layout, fills it and
 * adds it as a child. Values set after init don't reach the views, and each call to init adds
 * another copy of the layout.
 */
package com.zalralor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalralor.app_54023.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.Utils;

public class AssociatedContentView extends RelativeLayout {
    public static final String TAG = AssociatedContentView.class.getName();

    private String title, subtitle, detail, contentImageUrl;
    private TextView buy;
    private Context context;

    public AssociatedContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AssociatedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AssociatedContentView(Context context) {
        super(context);
        this.context = context;
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With no parent given, the root's layout_ attributes from the XML are dropped, and
        // addView gives it default params.
        RelativeLayout associatedLayout = (RelativeLayout) inflater.inflate(R.layout.associated_content,
                null, false);

        ImageView contentImage = (ImageView)associatedLayout.findViewById(R.id.content_image);
        // The image is shown only for a non-empty URL; Glide centre-crops it, fades it in and
        // caches it on disk and in memory.
        if (!Utils.isEmpty(contentImageUrl)) {
            contentImage.setVisibility(VISIBLE);
            Glide.with(getContext())
                    .load(contentImageUrl)
                    .centerCrop()
                    .crossFade()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(contentImage);
        } else {
            contentImage.setVisibility(GONE);
        }

        TextView text = (TextView)associatedLayout.findViewById(R.id.title);
        text.setText(title);
        // Title and subtitle take their colors from the theme, while the detail keeps the layout's
        // color and is set to the default typeface.
        text.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TITLE_COLOR));

        text = (TextView)associatedLayout.findViewById(R.id.subtitle);
        text.setText(subtitle);
        text.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));

        text = (TextView)associatedLayout.findViewById(R.id.detail);
        text.setText(detail);
        text.setTypeface(Typeface.DEFAULT);

        addView(associatedLayout);
    }


    public void setContentImageUrl(String url) {
        contentImageUrl = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String contentSubtitle) {
        this.subtitle = contentSubtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String contentDetail) {
        this.detail = contentDetail;
    }

    public void setLocked(boolean locked) {
        if (buy != null) {
            if (locked) {
                buy.setVisibility(VISIBLE);
            } else {
                buy.setVisibility(INVISIBLE);
            }
        }
    }
}
