package com.zalralor.framework;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over items that loops: it counts LOOPS rounds of the items and shows page p as item
 * p % items.size(). Page getCount() / 2 shows the first item, with rounds on both sides of it.
 */
public abstract class AbstractInfiniteBaseAdapter extends PagerAdapter {

    private static final int LOOPS = 1000;

    protected final Activity mActivity;
    protected List<DataRow> items = new ArrayList<>();
    /** The key resource under which each item holds its image URL. */
    protected int urlKey;

    public AbstractInfiniteBaseAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setItems(List<DataRow> items, int urlKey) {
        this.items = items;
        this.urlKey = urlKey;
        notifyDataSetChanged();
    }

    /** The view of the item at position (0 to items.size() - 1). */
    protected abstract View makeImageView(int position);

    @Override
    public int getCount() {
        return items.size() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = makeImageView(position % items.size());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
