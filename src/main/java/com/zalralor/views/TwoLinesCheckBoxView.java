/*
 * A LinearLayout that inflates a row with a title, a description and a checkbox, colours it from
 * ThemeManager, and takes its starting text and checked state from XML attributes. Both
 * constructors go through initViews, which binds the fields with ButterKnife before using them.
 * Checkbox changes reach onCheckedChanged through that binding and are passed on to the one
 * optional listener.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

import io.rover.R;

public class TwoLinesCheckBoxView extends LinearLayout {

	@BindView(com.zalralor.app_54023.R.id.text_title) TextView mTextViewTitle;
	@BindView(com.zalralor.app_54023.R.id.text_description) TextView mTextViewDescription;
	@BindView(R.id.checkbox) CheckBox mCheckBoxView;

	private OnCheckChangedListener mListener;

	public TwoLinesCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	public TwoLinesCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs){
		// No default style is given, so only the XML attributes and theme supply values; the array
		// is recycled in finally even if inflating or binding throws.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView, 0, 0);
		try {
			View root = LayoutInflater.from(context).inflate(com.zalralor.app_54023.R.layout.view_two_lines_checkbox, this, true);
			// Binding must come before any field access, because every field below is null until
			// this call.
			ButterKnife.bind(this, root);

			root.setBackgroundColor(ThemeManager.get().getColor(com.zalralor.app_54023.R.string.K_CONTENT_BG_COLOR));

			// TextView.setTextSize with one argument takes scale-independent pixels, so the title
			// is 16sp and the description 12sp.
			mTextViewTitle.setTextSize(16);
			mTextViewTitle.setTextColor(ThemeManager.get().getColor(com.zalralor.app_54023.R.string.K_CONTENT_TITLE_COLOR));
			String text = typedArray.getString(com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_tlcTitle);
			// getString gives null for a missing attribute, and Utils.isEmpty turns that into an
			// empty title.
			mTextViewTitle.setText(Utils.isEmpty(text) ? "" : text);

			mTextViewDescription.setTextSize(12);
			mTextViewDescription.setTextColor(ThemeManager.get().getColor(com.zalralor.app_54023.R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
			String desc = typedArray.getString(com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_tlcDescription);
			mTextViewDescription.setText(Utils.isEmpty(desc) ? "" : desc);

			ViewBuilder.checkBox(mCheckBoxView);
			boolean isChecked = typedArray.getBoolean(com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView_tlcChecked, false);
			// With tlcChecked true the state changes from false, so the bound handler runs, but
			// mListener is still null during construction and nothing is forwarded.
			mCheckBoxView.setChecked(isChecked);

		}finally {
			typedArray.recycle();
		}
	}

	public void setCheckChangeListener(OnCheckChangedListener listener){
		// Only one listener is kept; each call replaces the last, and null turns forwarding off.
		mListener = listener;
	}

	@OnCheckedChanged(R.id.checkbox)
	void onCheckedChanged(boolean isChecked){
		if(mListener != null)
			mListener.onCheckChanged(isChecked);
	}

	public interface OnCheckChangedListener{
		void onCheckChanged(boolean isChecked);
	}
}
