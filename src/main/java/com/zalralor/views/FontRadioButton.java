/*
 * Radio button drawn with icon-font glyphs for its checked and unchecked states. The glyph follows
 * the state through an inner listener registered on the parent class. setOnCheckedChangeListener
 * is overridden to store the caller's listener inside it, so the glyph update always runs first
 * and the caller is told afterwards.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zalralor.app_54023.R;

public class FontRadioButton extends RadioButton {

    private String iconDefault;
    private String iconChecked;
    /**
     * Initialised before any constructor body runs, so init can register it.
     */
    InternalCheckedChangeListener internalCheckedChangeListener = new InternalCheckedChangeListener();

    public FontRadioButton(Context context) {
        super(context);
        init();
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setButtonDrawable(null);
        this.setTypeface(FontIcon.iconTypeface);
        Resources res = getContext().getResources();
        iconDefault = res.getString(R.string.ic_not_checked);
        iconChecked = res.getString(R.string.ic_checked);
        // A button checked from XML is checked before this runs, so the glyph follows its state.
        this.setText(isChecked() ? iconChecked : iconDefault);
        // Registered through super, because the override below would only store it as the inner
        // listener's delegate.
        super.setOnCheckedChangeListener(internalCheckedChangeListener);

    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Passing null removes only the caller's listener; the glyph updates go on.
        internalCheckedChangeListener.listener = listener;
    }

    private class InternalCheckedChangeListener implements OnCheckedChangeListener {

        OnCheckedChangeListener listener;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FontRadioButton.this.setText(isChecked ? iconChecked : iconDefault);
            if (listener != null) {
                listener.onCheckedChanged(buttonView, isChecked);
            }
        }
    }
}
