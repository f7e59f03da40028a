package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of {@link ActionButton}s sharing its width equally.
 */
public class ActionPanel extends LinearLayout {

    public ActionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionButton createDefaultActionButton(ActionButton.Type type, View.OnClickListener listener) {
        return ActionButton.createDefault(type, this, listener);
    }

    /**
     * Replaces the panel's buttons with these, in this order.
     */
    public void setUpActionButtons(ActionButton[] buttons) {
        removeAllViews();
        for (ActionButton button : buttons) {
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
