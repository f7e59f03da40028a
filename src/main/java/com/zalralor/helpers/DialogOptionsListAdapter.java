/*
 * List adapter for a dialog's options: setItems replaces the whole list and refreshes, and getView
 * draws each OptionItem as one text row with its icon at the left.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a dialog's list: each a caption with its icon at the start.
 */
public class DialogOptionsListAdapter extends BaseAdapter {

    private final Activity activity;
    private List<OptionItem> items = new ArrayList<>();

    public DialogOptionsListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<OptionItem> items) {
        // Only the reference is kept, so the caller's later edits to this list show only after
        // another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the cast holds because every row is inflated here from
        // simple_list_item_1, whose root is a TextView.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        OptionItem item = items.get(position);
        tv.setText(item.caption);
        // An iconResId of 0 sets no drawable, which also clears an icon left on a recycled row.
        tv.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        // The gap between icon and caption equals the row's left padding.
        tv.setCompoundDrawablePadding(tv.getPaddingLeft());
        return tv;
    }

    /**
     * Not static, so an option is made through an adapter instance (adapter.new OptionItem(...)).
     */
    public class OptionItem {
        public final String caption;
        public final int iconResId;

        public OptionItem(String caption, int iconResId) {
            this.caption = caption;
            this.iconResId = iconResId;
        }
    }
}
