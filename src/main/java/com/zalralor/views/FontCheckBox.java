/*
 * Checkbox drawn with an icon font instead of the platform button: unchecked shows empty text, and
 * checked shows the selected-checkbox glyph.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zalralor.app_54023.R;

public class FontCheckBox extends CheckBox {

    private String iconDefault;
    private String iconChecked;

    public FontCheckBox(Context context) {
        super(context, null);
        init();
    }

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setButtonDrawable(null);
        this.setTypeface(FontIcon.iconTypeface);
        Resources res = getContext().getResources();
        iconDefault = "";
        iconChecked = res.getString(R.string.ic_checkbox_selected);
        // A box checked from XML is checked before this runs, so the glyph follows its state.
        this.setText(isChecked() ? iconChecked : iconDefault);
    }

    @Override
    public void setChecked(boolean isChecked) {
        // The text changes before super.setChecked, so the glyph is already right when the parent
        // class notifies its listeners.
        this.setText(isChecked ? iconChecked : iconDefault);
        super.setChecked(isChecked);
    }
}
