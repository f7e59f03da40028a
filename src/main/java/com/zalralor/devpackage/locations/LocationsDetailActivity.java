package com.zalralor.devpackage.locations;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.devpackage.news.WebBasedFragment;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import butterknife.ButterKnife;

/**
 * One location (extra guid, the LOCATIONS_DETAIL feed): its name, address and image in the
 * header, its description in an info tab, a comments tab when comments are enabled, and the
 * action panel.
 */
public class LocationsDetailActivity extends BaseDetailMvpActivity<LocationsDetailView, LocationsDetailPresenter>
        implements LocationsDetailView {

    @Override
    protected LocationsDetailPresenter createPresenter() {
        return new LocationsDetailPresenter();
    }

    @Override
    public String getController() {
        return "LocationsViewController";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        GATrackingHelper.trackScreen(GAScreen.LOCATIONS_DETAIL);
        itemId = getIntent().getStringExtra("guid");
        init();
        configToolBar("");
        initAppBar(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        presenter.loadLocation(itemId);
    }

    @Override
    public void showLocation(DataRow location) {
        title = location.getValue(R.string.K_NAME);
        imageUrl = UrlUtils.getDetailImageUrl(location);
        String address = location.getValue(R.string.K_ADDRESS);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        titleTV.setText(title);
        descriptionTV.setText(address);
        additionalInfoTV.setText(location.getValue(R.string.K_CITY));
        Glide.with(this).load(imageUrl).placeholder(Utils.getPlaceholderId()).into(thumbnailIV);
        setBlurredHeaderImage(imageUrl);
        shareClickListener.setShareValues(title, address, null, null);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(WebBasedFragment.newInstance(location.getValue(R.string.K_DESCRIPTION), false),
                getString(R.string.info).toUpperCase());
        if (confMan.isCommentFeatureEnabled()) {
            adapter.addFragment(new CommentsListFragment(), getString(R.string.comments).toUpperCase());
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = ViewBuilder.setUpTabView(adapter.getPageTitle(i).toString(), null, this);
            tabView.setSelected(i == 0);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        if (adapter.getCount() < 2) {
            hideTabLayout();
        }
    }
}
