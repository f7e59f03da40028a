/*
 * Sets Divider's mMinHeight to the dividerHeight dimension in pixels, as its BindDimen annotation
 * asks; nothing needs undoing, so it returns Unbinder.EMPTY.
 */
package com.zalralor.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zalralor.app_54023.R;

public class Divider$$ViewBinder<T extends Divider> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        target.mMinHeight = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.dividerHeight);
        return Unbinder.EMPTY;
    }
}
