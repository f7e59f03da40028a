/*
 * A TextView made bold and coloured from the theme once, in its constructor, so a later theme
 * colour change does not reach an existing header.
 */
package com.zalralor.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalralor.app_54023.R;
import com.zalralor.config.ThemeManager;

/**
 * A bold heading in the theme's content title colour.
 */
public class HeaderView extends TextView {

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TITLE_COLOR));
    }
}
