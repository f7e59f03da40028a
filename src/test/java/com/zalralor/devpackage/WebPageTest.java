/*
 * Checks that WebActivity loads its "url" extra into the WebView and shows its "title" extra, and
 * that WebBasedFragment shows its header, date and map button only when newInstance is given those
 * arguments. The map button is also checked to open a WebActivity with the map URL and the header
 * as title.
 */
package com.zalralor.devpackage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalralor.devpackage.news.WebBasedFragment;
import com.zalralor.helpers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Hosts the fragment in a fresh FragmentActivity; commitNow runs the transaction at once, so
     * getView already returns the inflated view here.
     */
    private static View show(WebBasedFragment fragment) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void webActivityShowsTheUrlInTheFragment() {
        Intent intent = new Intent().putExtra("url", "http://example.com/a.html").putExtra("title", "A");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webContainer);
        assertEquals("http://example.com/a.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("A", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void headerDateAndMapButtonShowOnlyWithTheirArguments() {
        // The five-argument form takes the content, a flag, the header, the date and the map URL;
        // with the flag false the markup reaches the WebView through loadDataWithBaseURL.
        View view = show(WebBasedFragment.newInstance("<p>Hi</p>", false, "Show", "1 May", "http://maps/x"));
        assertEquals("<p>Hi</p>", shadowOf((WebView) view.findViewById(R.id.webContainer)).getLastLoadDataWithBaseURL().data);
        TextView header = (TextView) view.findViewById(R.id.title_tv);
        TextView date = (TextView) view.findViewById(R.id.pub_date_tv);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Show", header.getText().toString());
        assertEquals("1 May", date.getText().toString());
        assertEquals(View.VISIBLE, date.getVisibility());
        View map = view.findViewById(R.id.button_view_map);
        map.performClick();
        // The started intent is read from the application's shadow, and it must name WebActivity
        // with the map URL as "url" and the header text as "title".
        Intent opened = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://maps/x", opened.getStringExtra("url"));
        assertEquals("Show", opened.getStringExtra("title"));

        // The two-argument form gets a URL with the flag true and no header, date or map URL, so
        // all three views must be GONE rather than merely empty.
        view = show(WebBasedFragment.newInstance("http://example.com", true));
        for (int id : new int[]{R.id.title_tv, R.id.pub_date_tv, R.id.button_view_map}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
    }
}
