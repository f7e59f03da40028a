/*
 * Connects a TwoLinesCheckBoxView's title, description and checkbox fields to views found under
 * the given source, and forwards checkbox changes to the view's onCheckedChanged. bind creates the
 * unbinder first, fills the fields, then stores the checkbox in the unbinder. This lets unbind
 * detach the change listener before clearing the fields. Each unbinder works once, and a second
 * unbind throws.
 */
package com.zalralor.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zalralor.app_54023.R;

public class TwoLinesCheckBoxView$$ViewBinder<T extends TwoLinesCheckBoxView> implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mTextViewTitle = finder.castView(finder.findRequiredView(source, R.id.text_title, "field 'mTextViewTitle'"), R.id.text_title, "field 'mTextViewTitle'");
    target.mTextViewDescription = finder.castView(finder.findRequiredView(source, R.id.text_description, "field 'mTextViewDescription'"), R.id.text_description, "field 'mTextViewDescription'");
    View view;
    // The checkbox id comes from io.rover.R while both texts use app_54023.R, and findRequiredView
    // reports a missing view with the given field description.
    view = finder.findRequiredView(source, io.rover.R.id.checkbox, "field 'mCheckBoxView' and method 'onCheckedChanged'");
    target.mCheckBoxView = finder.castView(view, io.rover.R.id.checkbox, "field 'mCheckBoxView'");
    // The raw view is kept so unbind can still reach the checkbox after the target's field has
    // been nulled.
    unbinder.checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener holds the final target until unbind replaces it with null.
        target.onCheckedChanged(isChecked);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TwoLinesCheckBoxView> implements Unbinder {
    private T target;

View checkBoxView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks an unbinder that was already used, so repeated calls throw instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTextViewTitle = null;
      target.mTextViewDescription = null;
      ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
      target.mCheckBoxView = null;
    }
  }
}
