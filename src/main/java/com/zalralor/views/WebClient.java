/*
 * Hands every link clicked in a WebView to an app screen or another handler instead of loading it
 * in place. It also keeps a loading flag across page start and finish, and goes back when a form
 * would be resubmitted. Because shouldOverrideUrlLoading always returns true, the WebView itself
 * never follows a navigation.
 */
package com.zalralor.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.devpackage.WebActivity;
import com.zalralor.devpackage.news.UrlHandler;
import com.zalralor.helpers.LaunchActionHelper;
import com.zalralor.helpers.UrlUtils;

public class WebClient extends WebViewClient {

	public static final String PDF = ".pdf";
	private final String WAZE_PREFIX = "waze://";
	private final String WAZE_MARKET_URL = "market://details?id=com.waze";
	private Activity activity;

	// page has been opened and probably downloading
	private boolean pageLoading;

	public WebClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		// The PDF test comes first, so any URL ending in .pdf opens WebActivity even with a mailto
		// or WAZE_PREFIX scheme. For a URL ending in "/docs/guide.pdf" the title is "guide.pdf";
		// with no slash, lastIndexOf gives -1 and the whole URL becomes the title.
		if (url.endsWith(PDF)) {
			String name = url.substring(url.lastIndexOf("/") + 1);
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("title", name);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		} else if(url.startsWith("mailto:")){
			UrlHandler.openMailActivity(activity, url);
		} else if(url.startsWith(WAZE_PREFIX)){
			// The store URL is passed along with the link to openInThirdPartyApplication.
			UrlHandler.openInThirdPartyApplication(activity, url, WAZE_MARKET_URL);
		} else if(UrlUtils.isMoroUrl(url)){
			LaunchActionHelper actionHelper = new LaunchActionHelper(activity, url, null);
			actionHelper.run();
		} else {
			// Anything not matched above goes to UrlHandler's default activity.
			UrlHandler.openDefaultActivity(activity, url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if(!pageLoading) {
			// pageLoading goes true here and back to false in finishProgress when the page
			// finishes.
			pageLoading = true;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		finishProgress();
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		// Neither message is sent; the WebView steps back to the previous page instead.
		view.goBack();
	}

	private void finishProgress(){
		if(pageLoading){
			pageLoading = false;
		}
	}
}
