/*
 * Shows a set of location rows as custom-drawn markers on a Google map and opens a detail screen
 * when a marker's info window is tapped. Once the map is ready, rows come either from the
 * launching intent's "locations" extra or from a service request whose result arrives in
 * onDataReady. Either way the rows go to a posted runnable that clears the map and builds a marker
 * for each row with usable coordinates. Each marker icon is a layout drawn into a bitmap after its
 * avatar image loads, so markers appear asynchronously. Markers are stored at their row's position
 * in locationMarkers, and lookups from a marker back to its row go by that position.
 */
package com.zalralor.devpackage.locations;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalralor.config.ThemeManager;
import com.zalralor.constants.AppSections;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.framework.DataReadyRunnable;
import com.zalralor.framework.StateCheckRunnable;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Utils;
import com.zalralor.map.LocationsBalloonOverlayView;
import com.zalralor.models.DataRow;
import com.zalralor.views.FontIcon;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class LocationsMapActivity extends BaseActivity
            implements OnMapReadyCallback {
	public static final String TAG =
            "com.zalralor.devpackage.locations.LocationsMapActivity";
    private GoogleMap mMap;
	/**
	 * Rows currently shown; replaced from the intent extra or the data callback, and handed on
	 * when switching to the list screen.
	 */
	private List<DataRow> locations = new ArrayList<>();
    /**
     * Slots per row position, null until that row's marker is added once its icon bitmap is ready.
     */
    private ArrayList<Marker> locationMarkers = new ArrayList<>();
    /**
     * Info window views keyed by row position, reused while that marker's window is already
     * showing.
     */
    private SparseArray<View> locationInfoWindows = new SparseArray<>();
    /**
     * Optional "image_url" extra, only forwarded to the list screen.
     */
    private String imageUrl;
	
    
    /**
     * Posted instead of locationsReady when the loaded data has no rows.
     */
    private StateCheckRunnable empty = new StateCheckRunnable() {
    	@Override
    	public void execute() {
    		MoroToast.makeText(R.string.error_msg_no_app_data,
    				Toast.LENGTH_SHORT);
    	}
    };
    
    /**
     * Rebuilds every marker from the rows given through setData; it is posted only after
     * onMapReady has assigned mMap.
     */
    private DataReadyRunnable locationsReady = new DataReadyRunnable(){
    	@SuppressLint("InflateParams")
		@Override public void execute() {
    		locations = (List<DataRow>) data;
    		// Scale 2 matters because BigDecimal.equals also compares scale, and the coordinates
    		// below are truncated to scale 2 before the comparison.
    		BigDecimal zero = new BigDecimal(0.0).setScale(2);
			BigDecimal million = new BigDecimal(1000000);

			// Cleared first so a rebuild leaves no stale markers or cached windows.
			locationMarkers.clear();
			locationInfoWindows.clear();
			mMap.clear();
			
			// Bounds start inverted so the first real coordinate sets both the minimum and the
			// maximum.
			double minLat = 90.00;
			double maxLat = -90.00;
			double minLon = 180;
			double maxLon = -180;
			LatLng firstLatLng = null;
    	    for (DataRow row : locations) {
    	    	// Reserves this row's slot; addMarker later replaces it with the real marker.
    	    	locationMarkers.add(null);
    	    	try {
    	    		String address =  row.getValue(R.string.K_ADDRESS).trim();
    	    		// Snippet text, e.g. "10 High St\nTown, ST  12345\n555-0100"; the state part
    	    		// and the phone line are left out when empty.
    	    		final StringBuffer sb = new StringBuffer(address);
    	    		sb.append("\n");
    	    		sb.append(row.getValue(R.string.K_CITY));
    	    		String state = row.getValue(R.string.K_STATE);
    	    		if (!TextUtils.isEmpty(state)) {
    	    			sb.append(", ");
    	    			sb.append(state);
    	    			sb.append("  ");
    	    		}
    	    		sb.append(row.getValue(R.string.K_POSTAL_CODE));
    	    		String phone = row.getValue(R.string.K_PHONE);
    	    		if (!TextUtils.isEmpty(phone)) {
    	    			sb.append("\n");
    	    			sb.append(phone);
    	    		}
    	    		
	    			String longitude = row.getValue(R.string.K_LON);
					// Coordinates are scaled to millionths of a degree, e.g. "40.7128" becomes
					// 40712800.0000.
					BigDecimal scaledLongitude = new BigDecimal(longitude);
					scaledLongitude = scaledLongitude.multiply(million);
					String latitude = row.getValue(R.string.K_LAT);
					BigDecimal scaledLatitude = new BigDecimal(latitude);
					scaledLatitude = scaledLatitude.multiply(million);
					// Skip locations without coordinates
					if (scaledLongitude.setScale(2, RoundingMode.DOWN).equals(zero) &&
							scaledLatitude.setScale(2, RoundingMode.DOWN).equals(zero)) {
						// A row whose latitude and longitude both truncate to zero gets no marker.
						locationMarkers.add(null);
						continue;
					}

					// intValue drops the fraction, so at most six decimals survive: 40.71283459 →
					// 40712834.59 → 40712834 → 40.712834.
					latitude = String.valueOf(scaledLatitude.intValue() / 1E6);
					longitude = String.valueOf(scaledLongitude.intValue() / 1E6);

					LatLng latLng = new LatLng(Double.parseDouble(latitude),
							Double.parseDouble(longitude));
					// Widens the bounding box used for the final camera move.
					if (latLng.latitude > maxLat) {
						maxLat = latLng.latitude;
					}
					if (latLng.latitude < minLat) {
						minLat = latLng.latitude;
					}
					if (latLng.longitude > maxLon) {
						maxLon = latLng.longitude;
					}
					if (latLng.longitude < minLon) {
						minLon = latLng.longitude;
					}
					// Only read as a sign that at least one row had coordinates.
					if (null == firstLatLng) {
						firstLatLng = latLng;
					}

					// Inflated without a parent because the view is only drawn into a bitmap,
					// never attached to the screen.
					final View markerView = LayoutInflater.from(LocationsMapActivity.this).inflate(R.layout.map_marker, null);
					FontIcon fontIcon = (FontIcon)markerView.findViewById(R.id.marker_bg);
					fontIcon.setTypeface(Typeface.createFromAsset(App.get().getAssets(), "fonts/iconfont.ttf"));
					fontIcon.setTextColor(ThemeManager.get().getColor(R.string.K_TAB_INACTIVE_BG_COLOR));

					final ImageView ivAvatar = ((ImageView) markerView.findViewById(R.id.avatar));
					String url = row.getValue(R.string.K_ICON_IMGURL);
					// A row without an icon URL (none or "0") loads the app placeholder resource instead.
					Object img = !TextUtils.isEmpty(url) && !url.equals("0") ? url : Utils.getPlaceholderId();
					// Glide loads asynchronously and the marker is added only from setResource,
					// after a bitmap is delivered, so markers can appear in any order and after
					// the camera move.
					Glide.with(LocationsMapActivity.this).load(img).asBitmap()
							.centerCrop()
							.skipMemoryCache(false)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(new BitmapImageViewTarget(ivAvatar) {
								@Override
								protected void setResource(Bitmap resource) {
									// Crops the avatar to a circle before the whole marker layout
									// is drawn into the icon.
									RoundedBitmapDrawable circularBitmapDrawable =
											RoundedBitmapDrawableFactory.create(getResources(), resource);
									circularBitmapDrawable.setCircular(true);
									ivAvatar.setImageDrawable(circularBitmapDrawable);

									setMarkerFromView(markerView, latLng, row, sb.toString());
								}
							});

				} catch (Exception e) {
					// A row whose coordinate string cannot be parsed is logged and skipped,
					// leaving its slot null.
					L.e(TAG, "", e);
				}
			}
			// Fits all coordinates seen, with 100 px padding; if the camera update throws, the
			// message is logged and the camera stays where it was.
			if (null != firstLatLng) {
			    try {
				        LatLng sw = new LatLng(minLat, minLon);
				        LatLng ne = new LatLng(maxLat, maxLon);
				        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(sw, ne), 100);
			            mMap.animateCamera(cu);
				} catch (Exception e) {
					L.i(TAG, e.getMessage());
				}
			}
    	}
    };

    
    @Override public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations_map);
        init();
        
        // Falls back to the generic locations string when no title is set.
        String ttl = TextUtils.isEmpty(title) ? getString(R.string.locations) : title;
        configToolBar(ttl);
		// The toolbar icon switches to the list screen.
		addFontIconToToolBar(R.string.ic_list_style).setOnClickListener(new OnToggleClickListener());

		imageUrl = getIntent().getStringExtra("image_url");

		// The map arrives asynchronously; onMapReady carries on with the setup.
		if (mMap == null) {
			((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(this);
		}
    }
    
    
    @Override protected void onDestroy() {
    	// Both runnables are disabled before the lists they read are cleared.
    	locationsReady.setEnabled(false);
    	empty.setEnabled(false);
    	locationMarkers.clear();
        // locations can be null when the intent extra held none.
        if (locations != null) {
            locations.clear();
        }
    	locationInfoWindows.clear();
    	super.onDestroy();
    }

    /**
     * Receives the result of the DataAccess request from getLocations, then posts either the
     * marker rebuild or the no-data toast.
     */
    @Override public void onDataReady(Object data)  {
		LocationsModel model = (LocationsModel) data;
    	List<DataRow> rows = model.getData();
    	locationsReady.setData(rows);

    	if(!rows.isEmpty()) {
			handler.post(locationsReady);
		} else {
			handler.post(empty);
		}
    }

    /**
     * The map is configured before rows are loaded, because locationsReady uses mMap.
     */
    @Override public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
    	initMap();
    	getLocations();
    }
    
    /**
     * Measures the view with no size limit, lays it out at its measured size and draws it into an
     * ARGB_8888 bitmap of that size.
     */
    public static Bitmap getBitmapFromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0 /*any*/, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0,view.getMeasuredWidth(), view.getMeasuredHeight());
		
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), 
				view.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		view.draw(canvas);

		return returnedBitmap;
    }
    
    private void initMap(){
    	mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setCompassEnabled(false);
		// Returning null from getInfoWindow keeps the default frame and uses getInfoContents for
		// the body.
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// A marker not found in the list uses position 0.
				int pos = 0;
				if (locationMarkers.contains(marker)) {
					pos = locationMarkers.indexOf(marker);
				}
				// A new balloon view is built when the window opens; while it is shown, the cached
				// view for that position is returned.
				if (!marker.isInfoWindowShown()) {
					final LocationsBalloonOverlayView view = new LocationsBalloonOverlayView(
							LocationsMapActivity.this, 0);
					view.setData(marker, 
							locations.get(pos));
					locationInfoWindows.put(pos, view);
					return view;
				}else{
					return locationInfoWindows.get(pos);
				}
			}
		});
		// Opens the detail screen with the row's id passed as "guid"; a row without an id shows a
		// dead-link toast instead.
		mMap.setOnInfoWindowClickListener(marker -> {
            if (locationMarkers.contains(marker)) {
                int pos = locationMarkers.indexOf(marker);
                String id = locations.get(pos).getValue(R.string.K_ID);

                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(context, LocationsDetailActivity.class);
                    intent.putExtra("guid", id);
                    startActivity(intent);
                } else {
                    MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
                }
            }
        });
    }
    
    private void getLocations(){
    	locationMarkers.clear();
    	locationInfoWindows.clear();
        // Rows passed by the list screen are used directly, with no network request.
        if(null != getIntent().getExtras()) {
            locations = (List<DataRow>) getIntent().getExtras().getSerializable("locations");
        }
        if (null != locations && locations.size() != 0) {
        	locationsReady.setData(locations);
        	handler.post(locationsReady);
        } else {
	        // Otherwise rows for the current category are fetched, and the result comes back
	        // through onDataReady.
	        serviceUrl = confMan.getLocationsUrl(null, null, categoryId);
	        DataAccess.newInstance().getData(serviceUrl,
	        		AppSections.LOCATIONS, this);
        }
    }

	/**
	 * Switches to the list screen, passing the rows, a fromMap flag, the title and any image URL,
	 * then finishes so the map is not left on the back stack.
	 */
	private class OnToggleClickListener implements View.OnClickListener {
		@Override public void onClick(View v) {
			Intent intent = new Intent(context, LocationsListActivity.class);			
			Bundle bundle = new Bundle();
			bundle.putSerializable("locations", (Serializable) locations);
			bundle.putBoolean("fromMap", true);
			intent.putExtras(bundle);
			intent.putExtra("title", title);
			if (!Utils.isEmpty(imageUrl)) {
				intent.putExtra("image_url", imageUrl);
			}
			startActivity(intent);
			finish();
		}
	};

    private void setMarkerFromView(View view, LatLng latLng,DataRow location,String snippet){
    	BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(view));
    	addMarker(latLng, location, icon, snippet);
    }
    
    private void addMarker(LatLng latLng,DataRow location,BitmapDescriptor icon, String snippet){
    	Marker marker = mMap.addMarker(new MarkerOptions()
				.position(latLng).draggable(false)
				.title(location.getValue(R.string.K_NAME))
				.snippet(snippet)
				.icon(icon));

    	// Replaces the reserved slot at the row's position; indexOf finds the first row equal to
    	// this one.
    	locationMarkers.remove(locations.indexOf(location));
    	locationMarkers.add(locations.indexOf(location), marker);
    }
}
