package com.zalralor.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalralor.app_54023.R;
import com.zalralor.config.ThemeManager;

/**
 * Applies the config's theme colours to common views.
 */
public class ViewBuilder {

    private static int color(int keyResId) {
        return ThemeManager.get().getColor(keyResId);
    }

    public static void windowBackground(View view) {
        if (view != null) {
            view.setBackgroundColor(color(R.string.K_CONTENT_BG_COLOR));
        }
    }

    /**
     * A tab's custom view: the caption (and the icon above it when given). A selected tab shows
     * the title colour, the others a faded one.
     */
    public static View setUpTabView(String caption, Drawable icon, Context context) {
        TextView tv = new TextView(context);
        tv.setText(caption);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        int c = color(R.string.K_NAVIGATION_BAR_TITLE_COLOR);
        tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{c, Color.argb(150, Color.red(c), Color.green(c), Color.blue(c))}));
        return tv;
    }

    /**
     * Gives a list row the theme's content background, or bgColor when it is not -1.
     */
    public static void listViewRow(View row, int bgColor) {
        row.setBackgroundColor(bgColor == -1 ? color(R.string.K_CONTENT_BG_COLOR) : bgColor);
    }

    public static void infoText(TextView tv, String text, boolean bold) {
        tv.setText(text);
        tv.setTextColor(color(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
        tv.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static void checkBox(CheckBox checkBox) {
        int c = color(R.string.K_ACCENT_TEXT_COLOR);
        checkBox.setTextColor(c);
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(c));
    }
}
