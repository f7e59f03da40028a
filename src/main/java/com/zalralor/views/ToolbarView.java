package com.zalralor.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

/**
 * The toolbar of every screen's layout, holding the R.id.toolbar_title text and the icons a screen
 * adds.
 */
public class ToolbarView extends Toolbar {

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBg(Drawable background) {
        setBackground(background);
    }

    /** Tints the navigation icon and every FontIcon in the toolbar. */
    public void setIconsColor(int color) {
        Drawable nav = getNavigationIcon();
        if (nav != null) {
            nav.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FontIcon) {
                ((FontIcon) child).setTextColor(color);
            }
        }
    }
}
