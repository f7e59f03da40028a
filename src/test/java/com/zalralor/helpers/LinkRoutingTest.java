/*
 * Opens WebActivity on a page and hands link URLs to its WebViewClient's shouldOverrideUrlLoading.
 * Each link must be taken over while the page stays loaded, and must start the right intent. The
 * covered cases are a PDF, mailto, an app scheme with and without an installed handler, an app
 * screen route, and an outside https link.
 */
package com.zalralor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links tapped in a page: WebClient hands each to a screen of the app or another app. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    /**
     * Set in the test before tap uses it.
     */
    private WebView web;

    /** Taps the link in the page: the WebView keeps its page; returns what the tap started. */
    private Intent tap(String url) {
        // True means the client handled the link itself, and the last loaded URL staying at the
        // start page shows the WebView did not follow it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertEquals("http://example.com/", shadowOf(web).getLastLoadedUrl());
        return shadowOf((Activity) web.getContext()).getNextStartedActivity();
    }

    @Test
    public void everyLinkIsRoutedAndNoneLoadsInTheWebView() {
        Activity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "http://example.com/")).setup().get();
        web = (WebView) page.findViewById(R.id.webContainer);

        Intent opened = tap("http://example.com/docs/guide.pdf");
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // A PDF link opens in WebActivity titled with the URL's last path segment.
        assertEquals("guide.pdf", opened.getStringExtra("title"));
        assertEquals("http://example.com/docs/guide.pdf", opened.getStringExtra("url"));

        opened = tap("mailto:info@example.com");
        assertEquals(Intent.ACTION_SENDTO, opened.getAction());
        assertEquals("mailto:info@example.com", opened.getDataString());

        assertEquals("market://details?id=com.waze", tap("waze://?ll=1,2").getDataString());
        ResolveInfo waze = new ResolveInfo();
        waze.activityInfo = new ActivityInfo();
        waze.activityInfo.packageName = "com.waze";
        waze.activityInfo.name = "com.waze.Main";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=1,2")), waze);
        assertEquals("waze://?ll=1,2", tap("waze://?ll=1,2").getDataString());

        // The route's host pageViewController is looked up as PageViewController in SCREENS. The
        // entry is removed in finally so the shared map is left as found.
        LaunchActionHelper.SCREENS.put("PageViewController", WebActivity.class);
        try {
            opened = tap("moro://pageViewController?title=Map&url=http%3A%2F%2Fm");
        } finally {
            LaunchActionHelper.SCREENS.remove("PageViewController");
        }
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Map", opened.getStringExtra("title"));
        assertEquals("http://m", opened.getStringExtra("url"));

        opened = tap("https://example.org/page");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/page", opened.getDataString());
    }
}
