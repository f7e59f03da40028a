package com.zalralor.devpackage;

import android.os.Bundle;

import com.zalralor.devpackage.news.WebBasedFragment;
import com.zalralor.framework.BaseActivity;

/**
 * Shows the page of the extra "url" in a {@link WebBasedFragment} under a toolbar titled with the
 * extra "title".
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        init();
        configToolBar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.web_fragment, WebBasedFragment.newInstance(getIntent().getStringExtra("url"), true))
                    .commit();
        }
    }
}
