/*
 * Fills a marker's info balloon with an optional icon, then the title and snippet. One instance is
 * built once and refilled through setData for each marker. The icon is fetched asynchronously, and
 * the info window is re-shown when the bitmap arrives.
 */
package com.zalralor.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.app_54023.R;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class LocationsBalloonOverlayView extends FrameLayout {

	public static final String TAG = LocationsBalloonOverlayView.class.getName();
	
	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView icon;


	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset) {

		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		// The inflater comes from the given context, and Glide later uses the same context through
		// layout.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		icon = (ImageView) v.findViewById(R.id.avatar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);

	}


	public void setData(final Marker item, final DataRow row) {	

		layout.setVisibility(VISIBLE);

		String iconUrl = row.getValue(R.string.K_ICON_IMGURL);
		// The literal "0" is handled like an empty URL: the icon is hidden rather than loaded.
		if (!Utils.isEmpty(iconUrl) && !iconUrl.equals("0")) {

			icon.setVisibility(VISIBLE);
			Glide.with(layout.getContext()).load(iconUrl).asBitmap().centerCrop()
			.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(new BitmapImageViewTarget(icon) {
					@Override
					protected void setResource(Bitmap resource) {
							super.setResource(resource);
							// The map renders info windows as snapshots, so re-showing the window
							// is needed for the newly set icon to become visible.
							item.showInfoWindow();								
					}
			});	
		}
		else {
			// Hiding the icon keeps a previous marker's icon from showing in a balloon that has
			// none.
			icon.setVisibility(GONE);
		}


		// Title
		if (!Utils.isEmpty(item.getTitle())) {
			title.setVisibility(VISIBLE);
			title.setText(item.getTitle());
		}
		else {
			title.setVisibility(GONE);
		}

		// Snippet
		if (!Utils.isEmpty(item.getSnippet())) {
			snippet.setVisibility(VISIBLE);
			snippet.setText(item.getSnippet());
		}
		else {
			snippet.setVisibility(GONE);
		}
		
	}

}
