/*
 * Button for an action panel that draws its state as an icon-font glyph, with an optional counter.
 * The two factories fill a Builder, whose create inflates the action_button layout;
 * onFinishInflate then finds the icon and counter views, and create copies the params onto the
 * button. setSelected swaps between the normal and the selected glyph string ids.
 */
package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.app_54023.R;
import com.zalralor.config.ThemeManager;

/**
 * Class represents action button which is part of the {@link com.zalralor.views.ActionPanel}
 *
 */
public class ActionButton extends LinearLayout {
    // view
    private FontIcon actionIcon;
    private TextView counter;
    private Type type;
    // other
    private int iconNormalId;
    private int iconSelectedId;

    public ActionButton(Context context) {
        super(context);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Standard buttons for each Type, all in the panel's theme color; COMMENT and SHARE use the
     * same glyph for both states, so selecting them changes nothing visible.
     */
    public static ActionButton createDefault(Type type, ActionPanel actionPanel, View.OnClickListener listener) {
        Builder builder = new Builder(actionPanel);
        switch (type) {
            case LIKE:
                return builder
                        .setIconColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setCounterTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setType(type)
                        .setOnClickListener(listener)
                        .setIconNormal(R.string.ic_like_normal)
                        .setIconPressed(R.string.ic_like_selected)
                        .create();
            case COMMENT:
                return builder
                        .setIconColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setCounterTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setType(type)
                        .setOnClickListener(listener)
                        .setIconNormal(R.string.ic_comment_normal)
                        .setIconPressed(R.string.ic_comment_normal)
                        .create();
            case FAVORITE:
                return builder
                        .setIconColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setCounterTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setType(type)
                        .setOnClickListener(listener)
                        .setIconNormal(R.string.ic_favorite_normal)
                        .setIconPressed(R.string.ic_favorite_selected)
                        .create();
            case SHARE:
                return builder
                        .setIconColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setCounterTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                        .setType(type)
                        .setOnClickListener(listener)
                        .setIconNormal(R.string.ic_share_normal)
                        .setIconPressed(R.string.ic_share_normal)
                        .create();
        }
        // Reached only for a Type value that has no case above.
        return null;
    }

    /**
     * Buttons made here get no Type, so getType returns null for them.
     */
    public static ActionButton create(int iconNormalId, int iconSelectedId, ActionPanel actionPanel, View.OnClickListener listener) {
        Builder builder = new Builder(actionPanel);
        return builder
                .setIconColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                .setCounterTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR))
                .setOnClickListener(listener)
                .setIconNormal(iconNormalId)
                .setIconPressed(iconSelectedId)
                .create();
    }

    public Type getType() {
        return type;
    }

    /**
     * Stores the id only; the glyph changes on the next setSelected call.
     */
    public void setIconSelected(int iconSelectedId) {
        this.iconSelectedId = iconSelectedId;
    }

    public void setIconNormal(int iconNormalId) {
        this.iconNormalId = iconNormalId;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the glyph text changes, and super.setSelected isn't called, so the view's own
        // selected state stays as it was. Needs the views found in onFinishInflate.
        this.actionIcon.setText(selected ? iconSelectedId : iconNormalId);
    }

    public void setCounterVisible(boolean visible) {
        this.counter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCounterValue(String value) {
        this.counter.setText(value);
    }

    public void setIconColor(int color) {
        this.actionIcon.setTextColor(color);
        // The icon typeface is set together with the color so that the glyph ids draw as icons and
        // not as letters.
        this.actionIcon.setTypeface(FontIcon.iconTypeface);
    }

    public void setCounterColor(int color) {
        this.counter.setTextColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views exist only after inflation, so every setter that touches them needs a button
        // that was inflated from the layout.
        actionIcon = (FontIcon) findViewById(R.id.action_icon);
        counter = (TextView) findViewById(R.id.action_value);
    }

    private static class ActionButtonParams {
        /**
         * -1 marks a value as unset. Colors are set in create whatever their value, since -1 is
         * also Color.WHITE.
         */
        public static final int VALUE_NOT_SET = -1;
        private int iconNormalId = VALUE_NOT_SET;
        private int iconSelectedId = VALUE_NOT_SET;
        private int iconColor = VALUE_NOT_SET;
        private int counterTextColor = VALUE_NOT_SET;
        private View.OnClickListener onClickListener;
        private Type type;
    }

    public static class Builder {

        /**
         * Collects values until create, which copies them onto a newly inflated button.
         */
        private final ActionButton.ActionButtonParams P;
        private ActionPanel actionPanel;

        public Builder(ActionPanel actionPanel) {
            this.actionPanel = actionPanel;
            P = new ActionButton.ActionButtonParams();
        }

        public Builder setIconNormal(int iconNormalId) {
            P.iconNormalId = iconNormalId;
            return this;
        }

        public Builder setIconPressed(int iconSelectedId) {
            P.iconSelectedId = iconSelectedId;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            P.onClickListener = onClickListener;
            return this;
        }

        public Builder setType(Type type) {
            P.type = type;
            return this;
        }

        public Builder setIconColor(int color) {
            P.iconColor = color;
            return this;
        }

        public Builder setCounterTextColor(int color) {
            P.counterTextColor = color;
            return this;
        }

        public ActionButton create() {
            // Inflated with attachToRoot false, so the caller still has to add the button to the
            // panel.
            ActionButton actionButton = (ActionButton) LayoutInflater.from(actionPanel.getContext()).inflate(R.layout.action_button, actionPanel, false);
            // The normal glyph is the only required value; without it create throws before copying
            // anything.
            if (P.iconNormalId == ActionButtonParams.VALUE_NOT_SET) {
                throw new RuntimeException("iconNormalId not set");
            }
            actionButton.type = P.type;
            actionButton.iconNormalId = P.iconNormalId;
            // setIconNormal(x) alone gives x for both states.
            actionButton.iconSelectedId = P.iconSelectedId != ActionButtonParams.VALUE_NOT_SET ? P.iconSelectedId
                    : P.iconNormalId;
            // Called right away so that the normal glyph shows before any selection.
            actionButton.setSelected(false);
            actionButton.setCounterColor(P.counterTextColor);
            actionButton.setIconColor(P.iconColor);
            actionButton.setOnClickListener(P.onClickListener);
            return actionButton;
        }
    }

    public enum Type {
        LIKE, COMMENT, FAVORITE, SHARE
    }
}
