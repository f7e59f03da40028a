/*
 * Fills a map marker's info balloon from a Marker and its DataRow. The constructor inflates the
 * balloon layout once and keeps its title, snippet and avatar views, so setData can refill the
 * same instance for any marker. The avatar loads asynchronously, and the marker's info window is
 * re-shown once the bitmap arrives.
 */
package com.zalralor.map;

import android.app.Activity;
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
import com.zalralor.helpers.App;
import com.zalralor.helpers.OnAvatarClickListener;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

public class BalloonOverlayView extends FrameLayout {
	
	public static final String TAG = BalloonOverlayView.class.getName();

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;
	private ImageView avatar;
	private Activity activity;


	/**
	 * Bottom padding lifts the balloon by balloonBottomOffset pixels, with 10 pixels on each side.
	 */
	public BalloonOverlayView(Activity context, int balloonBottomOffset) {

		super(context);
		activity = context;
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with layout as the root attaches the inflated views to it, so v is layout and
		// the lookups below search its children.
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		avatar = (ImageView) v.findViewById(R.id.avatar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);

	}


	/**
	 * Title and snippet each show only when the marker's value is non-empty; otherwise they are
	 * set to GONE so no blank row takes space.
	 */
	public void setData(final Marker item, DataRow row) {	

		layout.setVisibility(VISIBLE);	
		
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

		String imageUrl = row.getValue(R.string.K_PROFILE_IMAGE);
		if (!Utils.isEmpty(imageUrl)) {

			Glide.with(activity).load(imageUrl).asBitmap().centerCrop()
				.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new BitmapImageViewTarget(avatar) {
					@Override
					protected void setResource(Bitmap resource) {
							super.setResource(resource);
							// Google Maps draws an info window as a static snapshot, so showing it
							// again after the bitmap is set is what makes the loaded avatar
							// appear.
							item.showInfoWindow();								
					}
			});

			avatar.setOnClickListener(new OnAvatarClickListener(
					activity,
					row.getValue(R.string.K_DEVICE_ID),
					row.getValue(R.string.K_NICKNAME)
				)
			);
		}
		else {
			// Cancels any pending load for this view, so a late image from an earlier marker
			// cannot land here, and removes all click handling.
			Glide.clear(avatar);
			avatar.setOnClickListener(null);
			avatar.setClickable(false);
		}
	}

}
