/*
 * Themed line view: each constructor binds the height field, paints the theme's delimiter color
 * and uses that height as the view's minimum.
 */
package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.zalralor.app_54023.R;
import com.zalralor.config.ThemeManager;

public class Divider extends ImageView {

    // fields
    @BindDimen(R.dimen.dividerHeight)
    int mMinHeight;

    // constructors
    public Divider(Context context) {
        super(context);
        applyStyle();
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public Divider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    // methods
    private void applyStyle() {
        ButterKnife.bind(this);
        setBackgroundColor(ThemeManager.get().getColor(R.string.K_DELIMITER_COLOR));
        // Binding runs first because mMinHeight is still 0 until ButterKnife.bind fills it.
        setMinimumHeight(mMinHeight);
    }
}
