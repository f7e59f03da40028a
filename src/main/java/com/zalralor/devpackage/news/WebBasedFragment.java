/*
 * Shows either a web page or an HTML string in a WebView, optionally with a themed title,
 * publication date and a map button. A factory method packs the inputs into the fragment
 * arguments. onCreateView unpacks them into fields, styles the views and loads the page unless the
 * WebView restores saved state. onClick reuses the stored map URL and title to open WebActivity.
 * The fragment must be built through one of the newInstance methods, because onCreateView reads
 * getArguments() without a null check.
 */
package com.zalralor.devpackage.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.WebActivity;
import com.zalralor.helpers.App;
import com.zalralor.views.ChromeClient;
import com.zalralor.views.HeaderView;
import com.zalralor.views.WebClient;

public class WebBasedFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = WebBasedFragment.class.getSimpleName();
	
	/**
	 * Argument keys; DATA holds a URL when IS_URL is true and raw HTML otherwise.
	 */
	public static final String DATA = "data";
	public static final String IS_URL = "is_url";
	public static final String TITLE = "title";
	public static final String PUB_DATE = "pub_date";
	public static final String VIEW_MAP_URL = "view_map_url";
    
    private WebView webView;
    
    /**
     * Only one of url and content is set per instance, chosen by IS_URL in onCreateView.
     */
    private String url ;
    private String content;
    private String title;
    private String pubDate;
    private String viewMapUrl;

    /**
     * Builds a fragment without title, date or map button, since those keys stay absent and read
     * back as null.
     */
    public static WebBasedFragment newInstance(String data, boolean isUrl) {
    	final Bundle bundle = new Bundle();
    	bundle.putString(DATA, data);
    	bundle.putBoolean(IS_URL, isUrl);
    	final WebBasedFragment fragment = new WebBasedFragment();
    	fragment.setArguments(bundle);
    	return fragment;
    }
    
    public static WebBasedFragment newInstance(String data, boolean isUrl, 
    		String title, String pubDate, String viewMap) {
    	final Bundle bundle = new Bundle();
    	bundle.putString(DATA, data);
    	bundle.putBoolean(IS_URL, isUrl);
    	bundle.putString(TITLE, title);
    	bundle.putString(PUB_DATE, pubDate);
    	bundle.putString(VIEW_MAP_URL, viewMap);
    	final WebBasedFragment fragment = new WebBasedFragment();
    	fragment.setArguments(bundle);
    	return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Bundle args = getArguments();
    	boolean isUrl = args.getBoolean(IS_URL);
    	title = args.getString(TITLE);
    	pubDate = args.getString(PUB_DATE);
    	if(isUrl)
    		url = args.getString(DATA) ;
    	else
    		content = args.getString(DATA);
    	this.viewMapUrl = args.getString(VIEW_MAP_URL);
    	final View view = inflater.inflate(R.layout.fragment_web, null);
    	    	
    	webView = (WebView) view.findViewById(R.id.webContainer);
    	webView.setWebViewClient(new WebClient(getActivity()));
    	webView.setWebChromeClient(new ChromeClient());
    	
    	WebSettings ws = webView.getSettings();
    	ws.setGeolocationEnabled(true);
    	ws.setJavaScriptEnabled(true);
		// Geolocation permissions are stored under the app's own data directory, for example
		// /data/data/<package>.
		String fPath = "/data/data/" + getActivity().getPackageName();
		ws.setGeolocationDatabasePath(fPath);

		// Title and date views are only made visible and themed when their argument was supplied;
		// otherwise they keep the state set in the layout.
		if(title != null){
			final HeaderView titleTv = (HeaderView) view
					.findViewById(R.id.title_tv);
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setBackgroundColor(ThemeManager.get().getColor(
					R.string.K_CONTENT_BG_COLOR));
		}
		
		if(pubDate != null){
			final TextView pubDateTv = (TextView) view
					.findViewById(R.id.pub_date_tv);
			pubDateTv.setText(pubDate);
			pubDateTv.setTextColor(ThemeManager.get().getColor(
					R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
			pubDateTv.setVisibility(View.VISIBLE);
			pubDateTv.setBackgroundColor(ThemeManager.get().getColor(
					R.string.K_CONTENT_BG_COLOR));
		}
		webView.setBackgroundColor(ThemeManager.get().getColor(
				R.string.K_CONTENT_BG_COLOR));
		view.setBackgroundColor(ThemeManager.get().getColor(R.string.K_CONTENT_BG_COLOR));
		
		// The map button appears only for a non-empty map URL, and it is the only view given this
		// listener, so onClick runs only when a map URL exists.
		if ( !TextUtils.isEmpty(viewMapUrl)) {
			Button bt = (Button) view.findViewById(R.id.button_view_map);
			bt.setVisibility(View.VISIBLE);
			bt.setOnClickListener(this);
		}
		
		// Fall back to loading the page when there is no saved web view state to restore
		if(savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
			loadUrlOrContent();
		}
    	return view;
    }
    
    /**
     * Prefers the URL over the HTML content; if both are empty nothing is loaded and the WebView
     * stays blank. HTML content is loaded as UTF-8 text/html with a null base URL.
     */
    private void loadUrlOrContent() {
		if ( !TextUtils.isEmpty(url) ) {
			webView.loadUrl(url);
		} else if ( !TextUtils.isEmpty(content) ) {
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
    }

	/**
	 * Opens WebActivity on the stored map URL, passing the same title that is shown in the header.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(App.get(), WebActivity.class);
		intent.putExtra("url", viewMapUrl);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
