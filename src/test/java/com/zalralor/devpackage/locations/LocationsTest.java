/*
 * Tests the locations feature end to end against a local content server that a JUnit rule fills.
 * openMap writes a three-row feed and reaches the map through Home's second tab. It then waits on
 * the main looper until the GoogleMap has exactly two markers, because the row at 0,0 gets none.
 * The shared map and fragment fields feed the marker and window helpers. The remaining tests cover
 * info windows, the list screen the toolbar toggle hands rows to and back, the balloon view's
 * avatar, and the detail screen.
 */
package com.zalralor.devpackage.locations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.helpers.OnAvatarClickListener;
import com.zalralor.map.BalloonOverlayView;
import com.zalralor.map.LocationsBalloonOverlayView;
import com.zalralor.models.DataRow;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.testutil.Idle;
import com.zalralor.views.FontIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * Both fields are set by each openMap call and read by marker() and window(), so those helpers
     * only work after openMap.
     */
    private GoogleMap map;
    private SupportMapFragment fragment;

    /** An image on the server. */
    private String image() throws Exception {
        // Returns the string writeImage gives back, which the feeds use as an image URL.
        return server.writeImage("img/a.png");
    }

    /** Serves three rows (one at 0,0; one with icon "0" and no id; a 9-decimal lon); opens the map from Home's tab. */
    private LocationsMapActivity openMap() throws Exception {
        // Harbour has every field and a trailing space in its address. Nowhere sits at 0,0. Mill
        // has no id and an icon of "0".
        server.writeFeed("locations/0.plist", "locations",
                new String[]{"id", "1", "name", "Harbour", "address", "1 Quay St ", "city", "Port", "state", "ST",
                        "postal_code", "12345", "phone", "555-0100", "lat", "37.7749295", "lon", "-122.419415512",
                        "icon_imgurl", image()},
                new String[]{"id", "2", "name", "Nowhere", "lat", "0", "lon", "0.000"},
                new String[]{"name", "Mill", "icon_imgurl", "0", "address", "2 Mill Rd", "city", "Town", "state", "TS",
                        "postal_code", "999", "lat", "40.5", "lon", "-120.25"});
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab position 1 of Home is the locations tab for category 0; the intent it starts is
        // replayed into LocationsMapActivity below.
        shadowOf((ListView) home.findViewById(R.id.tabs_list)).performItemClick(1); // Locations, category 0
        return openMap(shadowOf(home).getNextStartedActivity());
    }

    private LocationsMapActivity openMap(Intent intent) {
        LocationsMapActivity activity = Robolectric.buildActivity(LocationsMapActivity.class, intent).setup().get();
        fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapview);
        map = null;
        // The callback may run later, so map is reset to null first and the wait below polls until
        // it is set and two markers exist.
        fragment.getMapAsync(m -> map = m);
        Idle.until(() -> map != null && map.getMarkers().size() == 2);
        return activity;
    }

    private Marker marker(String title) {
        // Fails with NoSuchElementException if no marker has that title.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
    }

    private View window() {
        shadowOf(Looper.getMainLooper()).idle();
        // The info window shown on the map is read as the first child of the fragment's view,
        // after idling so it has been attached.
        return ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks every FontIcon in the toolbar, and the click must finish the current screen on its
     * way to the other view.
     */
    private static void toggle(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar_view);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof FontIcon) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    private static void assertToast(int resId) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapShowsAMarkerPerRowWithCoordinatesAndFitsTheCamera() throws Exception {
        openMap();
        // The snippet is the address with its trailing space trimmed, then a second line of city,
        // state and postal code with two spaces before the code. The phone is a third line,
        // present only when the row has one, so Mill's snippet has two lines.
        assertEquals("1 Quay St\nPort, ST  12345\n555-0100", marker("Harbour").getSnippet());
        assertEquals("2 Mill Rd\nTown, TS  999", marker("Mill").getSnippet());
        LatLngBounds bounds = map.getCamera().bounds;
        // Nowhere is left out of the bounds, and the corners are the coordinates cut to six
        // decimals, not rounded. For example 37.7749295 becomes 37.774929 and -122.419415512
        // becomes -122.419415; the 1e-9 tolerance makes that difference count.
        assertArrayEquals(new double[]{37.774929, -122.419415, 40.5, -120.25}, new double[]{bounds.southwest.latitude,
                bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude}, 1e-9);
    }

    @Test
    public void emptyFeedShowsNoData() throws Exception {
        server.writeFeed("locations/0.plist", "locations");
        // Built straight from an intent with categoryId "0", skipping Home, since only the
        // empty-feed toast matters.
        Robolectric.buildActivity(LocationsMapActivity.class, new Intent().putExtra("categoryId", "0")).setup();
        Idle.until(() -> ShadowToast.getLatestToast() != null);
        assertToast(R.string.error_msg_no_app_data);
    }

    @Test
    public void infoWindowShowsTheRowAndOpensItsDetail() throws Exception {
        LocationsMapActivity activity = openMap();
        marker("Mill").showInfoWindow();
        View window = window();
        assertTrue(window instanceof LocationsBalloonOverlayView);
        assertEquals("Mill", text(window, R.id.balloon_item_title));
        assertEquals("2 Mill Rd\nTown, TS  999", text(window, R.id.balloon_item_snippet));
        // Mill's icon "0" hides the avatar. Mill has no id, so tapping its window toasts link_dead
        // instead of opening a detail.
        assertEquals(View.GONE, window.findViewById(R.id.avatar).getVisibility());
        window.performClick();
        assertToast(R.string.link_dead);

        Marker harbour = marker("Harbour");
        harbour.showInfoWindow();
        ImageView icon = (ImageView) window().findViewById(R.id.avatar);
        // Waits until Harbour's icon drawable has loaded and its window is still shown; window()
        // is then read afresh rather than reused.
        Idle.until(() -> icon.getDrawable() != null && harbour.isInfoWindowShown());
        window().performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the row's id as its guid extra.
        assertEquals("1", detail.getStringExtra("guid"));
    }

    @Test
    public void listToggleHandsTheRowsOverAndBack() throws Exception {
        LocationsMapActivity activity = openMap();
        toggle(activity);
        LocationsListActivity list = Robolectric.buildActivity(LocationsListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.locations_list);
        // The list has all three rows, Nowhere included, although only two had markers.
        assertEquals(3, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("guid"));

        // A new request would get this one row.
        server.writeFeed("locations/0.plist", "locations", new String[]{"name", "Other", "lat", "1", "lon", "1"});
        toggle(list);
        openMap(shadowOf(list).getNextStartedActivity());
        assertEquals("Mill", marker("Mill").getTitle());
    }

    @Test
    public void balloonShowsTheMarkerAndItsAvatarGoesToOnAvatarClickListener() throws Exception {
        DataRow row = new DataRow();
        row.setValue("profile_image", image());
        // The balloon is built on a plain list screen with 0 as its second argument. setData takes
        // its title and snippet from the marker and its avatar from the row's profile_image.
        BalloonOverlayView balloon = new BalloonOverlayView(Robolectric.setupActivity(LocationsListActivity.class), 0);
        balloon.setData(new GoogleMap().addMarker(new MarkerOptions().title("Fan").snippet("Hi")), row);
        assertEquals("Fan", text(balloon, R.id.balloon_item_title));
        assertEquals("Hi", text(balloon, R.id.balloon_item_snippet));
        ImageView avatar = (ImageView) balloon.findViewById(R.id.avatar);
        Idle.until(() -> avatar.getDrawable() != null);
        assertTrue(shadowOf(avatar).getOnClickListener() instanceof OnAvatarClickListener);
        avatar.performClick();
        assertToast(R.string.link_dead);
    }

    @Test
    public void detailShowsTheLocationsNameAddressAndImage() throws Exception {
        // The detail feed lives under locations/detail/ by guid. Its name, address and city land
        // in the views with ids news_title, news_date and add_info.
        server.writeFeed("locations/detail/1.plist", "rows",
                new String[]{"name", "Harbour", "address", "1 Quay St", "city", "Port", "imgurl", image()});
        LocationsDetailActivity detail = Robolectric.buildActivity(LocationsDetailActivity.class,
                new Intent().putExtra("guid", "1")).setup().get();
        View header = detail.findViewById(R.id.item_data_layout);
        ImageView thumbnail = (ImageView) detail.findViewById(R.id.thumbnail_iv);
        Idle.until(() -> "Harbour".equals(text(header, R.id.news_title)));
        // The image is fetched asynchronously, so the test waits for the title and then for the
        // thumbnail before reading the other fields.
        Idle.untilLoaded(thumbnail);
        assertEquals("1 Quay St", text(header, R.id.news_date));
        assertEquals("Port", text(header, R.id.add_info));
    }
}
