package com.zalralor.devpackage.locations;

import com.zalralor.framework.BaseActivity;

/** Placeholder until issue 4's detail base lands. */
public class LocationsDetailActivity extends BaseActivity {
}
