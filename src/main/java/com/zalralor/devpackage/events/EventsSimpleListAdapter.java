/*
 * Binds event rows for a RecyclerView list. Each row shows either an image or a month and day
 * calendar block, chosen on every bind by the configured shows cell style. Below that come a date
 * line ending in a short time-zone name, a heading, and a detail line built from title, city,
 * state and venue. The list is replaced whole through setItems, and row taps report the bound
 * position to the ItemClickListener given at construction.
 */
package com.zalralor.devpackage.events;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.R;
import com.zalralor.helpers.App;
import com.zalralor.helpers.DateUtil;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class EventsSimpleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemClickListener mItemClickListener;
    /**
     * Starts empty; setItems stores the caller's list itself, not a copy.
     */
    private List<DataRow> items = new ArrayList<>();

    public EventsSimpleListAdapter(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is ignored and every holder is a VHItem.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tour_item_row, parent, false);
        ViewBuilder.listViewRow(v, -1);
        v.setBackgroundColor(ThemeManager.get().getColor(R.string.K_CONTENT_BG_COLOR));
        return new VHItem(v);
    }

    @SuppressWarnings("ConstantConditions")

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DataRow item = this.getItem(position);

        VHItem vhItem = (VHItem) holder;

        // Image rows are used when the K_SHOWS_CELL_STYLE config equals the image cell value; the
        // check runs on each bind, so every row follows the current setting.
        boolean isImage = Utils.isEqual(App.get().getString(R.string.K_IMAGE_EVENT_TABLE_VIEW_CELL), ConfigManager.get().getValue(R.string.K_SHOWS_CELL_STYLE));
        String showtime = EventModel.getShowtime(item);

        if (isImage) {
            vhItem.imageDate.setVisibility(View.VISIBLE);
            vhItem.layoutDate.setVisibility(View.GONE);
            String imageUrl = item.getValue(R.string.K_FULLSIZE);
            // Glide loads the full-size image, keeps it out of the memory cache but caches it on
            // disk, and shows the placeholder on error.
            Glide.with(vhItem.imageDate.getContext())
                    .load(imageUrl)
                    .centerCrop()
                    .crossFade()
                    .skipMemoryCache(true)
                    .error(Utils.getPlaceholderId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vhItem.imageDate);

            String startDate = item.getValue(R.string.K_TIMESTAMP);
            String endDate = item.getValue(R.string.K_END);
            String timeZone = item.getValue(R.string.K_TIMEZONE);
            // TimeZone.getTimeZone falls back to GMT for an unrecognised id, so the suffix then
            // reads GMT.
            TimeZone tz = TimeZone.getTimeZone(item.getValue(R.string.K_TIMEZONE));
            // The date range from start, end and time zone is followed by the zone's short
            // standard-time name, since daylight is passed as false.
            String formattedDate = String.format("%s %s", DateUtil.getDateRangeList(startDate, endDate, timeZone), tz.getDisplayName(false, TimeZone.SHORT));

            vhItem.longDate.setText(formattedDate);
        } else {
            vhItem.imageDate.setVisibility(View.GONE);
            vhItem.layoutDate.setVisibility(View.VISIBLE);

            // BEGIN - set date for event_month and event_day elements
            String when = item.getValue(R.string.K_WHEN);
            // Cleared first so a recycled row never keeps the previous item's date when K_WHEN is
            // empty.
            vhItem.month.setText("");
            vhItem.day.setText("");
            if (!Utils.isEmpty(when)) {
                // K_WHEN is split on single spaces: the first token, uppercased, becomes the month
                // and the second becomes the day, so "mar 14 x" gives MAR and 14; extra tokens are
                // ignored.
                String[] dateComponents = when.split(" ");
                if (dateComponents.length >= 1) {
                    vhItem.month.setText(dateComponents[0].toUpperCase());
                    vhItem.month.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
                }
                if (dateComponents.length >= 2) {
                    vhItem.day.setText(dateComponents[1]);
                }
            }
            // END - set date for event_month and event_day elements
            TimeZone tz = TimeZone.getTimeZone(item.getValue(R.string.K_TIMEZONE));
            // In calendar mode the date line is the showtime text plus the short zone name.
            String formattedDate = String.format("%s %s", Strings.build(showtime), tz.getDisplayName(false, TimeZone.SHORT));
            vhItem.longDate.setText(formattedDate);
        }

        vhItem.location.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TITLE_COLOR));
        if (TextUtils.isEmpty(item.getValue(R.string.K_TITLE))) {
            // no title: city and state as heading, venue below
            String location = Strings.build(item.getValue(R.string.K_CITY));
            String state = item.getValue(R.string.K_STATE);
            if (!Utils.isEmpty(state)) {
                location = Strings.build(location, ", ", state);
            }

            vhItem.location.setText(location);

            String venue = item.getValue(R.string.K_VENUE);
            if (!Utils.isEmpty(venue)) {
                ViewBuilder.infoText(vhItem.venue, venue, false);
                vhItem.venue.setVisibility(View.VISIBLE);
                vhItem.venue.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
            } else {
                // Hidden when there is no venue, so the row shows no empty detail line.
                vhItem.venue.setVisibility(View.GONE);
            }

        } else {
            // title as heading, city, state and venue below
            vhItem.location.setText(item.getValue(R.string.K_TITLE));

            String location = Strings.build(item.getValue(R.string.K_CITY));

            String state = item.getValue(R.string.K_STATE);
            if (!Utils.isEmpty(state)) {
                location = Strings.build(location, ", ", state);
            }

            String venue = item.getValue(R.string.K_VENUE);
            if (!Utils.isEmpty(venue)) {
                // State and venue are each appended with ", " only when non-empty, so a missing
                // state gives city, then venue.
                location = Strings.build(location, ", ", venue);
            }

            ViewBuilder.infoText(vhItem.venue, location, false);
            // Set visible again because a recycled row may have hidden it in the no-title branch.
            vhItem.venue.setVisibility(View.VISIBLE);
        }

        vhItem.longDate.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
        vhItem.listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                mItemClickListener.showTourDetail(position);
            }
        });

    }

    private DataRow getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list passed to setItems counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<DataRow> items) {
        this.items = items;
        // Rebinds every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder; listView is the whole row and serves as the tap
     * target.
     */
    private static class VHItem extends RecyclerView.ViewHolder {
        public ImageView imageDate;
        public RelativeLayout layoutDate;
        public TextView month;
        public TextView day;
        public TextView location;
        public TextView venue;
        public TextView longDate;
        public View listView;

        @SuppressWarnings("ConstantConditions")
        public VHItem(View itemView) {
            super(itemView);
            listView = itemView;
            imageDate = (ImageView) itemView.findViewById(R.id.image_tour);
            layoutDate = (RelativeLayout) itemView.findViewById(R.id.calendar_control_wrapper);
            month = (TextView) itemView.findViewById(R.id.event_month);
            day = (TextView) itemView.findViewById(R.id.event_day);
            // The day colour does not depend on the item, so it is set once here rather than in
            // each bind.
            day.setTextColor(ThemeManager.get().getColor(R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
            location = (TextView) itemView.findViewById(R.id.location);
            venue = (TextView) itemView.findViewById(R.id.venue);
            longDate = (TextView) itemView.findViewById(R.id.long_date);
        }
    }

    /**
     * Callback for row taps; the index is the row's position in the current items list.
     */
    public interface ItemClickListener {

        void showTourDetail(int index);
    }
}
