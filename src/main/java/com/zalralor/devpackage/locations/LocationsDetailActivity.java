package com.zalralor.devpackage.locations;

import android.os.Bundle;

import com.zalralor.config.ConfigManager;
import com.zalralor.constants.AppSections;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.news.WebBasedFragment;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.DetailPresenter;
import com.zalralor.framework.DetailView;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.models.DataRow;


/**
 * One location (extra guid, the LOCATIONS_DETAIL feed): its name, address and image in the
 * header, its description in an info tab, a comments tab when comments are enabled, and the
 * action panel.
 */
public class LocationsDetailActivity extends BaseDetailMvpActivity<DetailView, DetailPresenter>
        implements DetailView {

    @Override
    protected DetailPresenter createPresenter() {
        return new DetailPresenter();
    }

    @Override
    public String getController() {
        return "LocationsViewController";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpDetailScreen("");
        presenter.loadDetail(ConfigManager.get().getLocationsDetailUrl(itemId), AppSections.LOCATIONS_DETAIL);
    }

    @Override
    public void showDetail(DataRow location) {
        showHeader(location.getValue(R.string.K_NAME), location.getValue(R.string.K_ADDRESS),
                location.getValue(R.string.K_CITY), UrlUtils.getDetailImageUrl(location), null);
        setUpPages(WebBasedFragment.newInstance(location.getValue(R.string.K_DESCRIPTION), false));
    }
}
