package com.zalralor.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zalralor.app_54023.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.L;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.views.FontIcon;
import com.zalralor.views.ToolbarView;

/**
 * Base of the app's screens: reads the extras "title" and "categoryId", themes the toolbar and
 * takes the DataAccess callbacks, handing them to onDataReady(Object) and onDataError(Exception)
 * on the background thread (screens post their view work to handler).
 */
public class BaseActivity extends AppCompatActivity implements OnDataReadyListener {

    protected String title, categoryId, serviceUrl;
    protected Context context;
    protected Handler handler;
    protected ConfigManager confMan;
    protected PreferenceManager prefMan;
    protected boolean initialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler(Looper.getMainLooper());
        confMan = ConfigManager.get();
        prefMan = PreferenceManager.get();
        readExtras();
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("categoryId")) {
            categoryId = intent.getStringExtra("categoryId");
        }
    }

    /**
     * Call after setContentView: re-reads the extras and gives the window the theme's background.
     */
    protected void init() {
        readExtras();
        getWindow().getDecorView().setBackgroundColor(ThemeManager.get().getColor(R.string.K_CONTENT_BG_COLOR));
    }

    protected void configToolBar() {
        configToolBar(title);
    }

    protected void configToolBar(String caption) {
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.toolbar_view);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(caption);
        titleView.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
        toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
    }

    /**
     * Adds an icon-font glyph at the toolbar's end and returns it, for the caller's click listener.
     */
    protected FontIcon addFontIconToToolBar(int glyphRes) {
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.toolbar_view);
        FontIcon icon = new FontIcon(this);
        icon.setText(glyphRes);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        icon.setPadding(pad, 0, pad, 0);
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
        toolbar.addView(icon, new ToolbarView.LayoutParams(ToolbarView.LayoutParams.WRAP_CONTENT,
                ToolbarView.LayoutParams.MATCH_PARENT, Gravity.END));
        return icon;
    }

    protected void initAdNetwork() {
        // Ads are not part of this build.
    }

    protected void requestAd() {
        // Ads are not part of this build.
    }

    @Override
    public void onDataReady(Object data, String feedType, Object requestId) {
        onDataReady(data);
    }

    @Override
    public void onDataError(Exception e, String feedType, Object requestId) {
        onDataError(e);
    }

    public void onDataReady(Object data) {
    }

    public void onDataError(Exception e) {
        L.e(getClass().getName(), String.valueOf(e.getMessage()), e);
    }
}
