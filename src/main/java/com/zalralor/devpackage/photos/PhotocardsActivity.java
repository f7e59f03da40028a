/*
 * Hosts a two-tab photocards screen. onCreate sets the layout, toolbar, ads and screen tracking.
 * setupViewPager then fills a pager with two fragments for the current category and links it to
 * the tab strip. The tab captions are captured once and reused, both as custom tab views and to
 * tell which tab was selected for analytics.
 */
package com.zalralor.devpackage.photos;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalralor.constants.AppSections;
import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

public class PhotocardsActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablayout);
        // Keeps a title already set on the activity and falls back to the photocards string only
        // when it is empty.
        title = Utils.isEmpty(title) ? getString(R.string.photocards) : title;

        configToolBar();
        ViewBuilder.windowBackground(findViewById(R.id.root_view));

        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        initAdNetwork();

        requestAd();

        // The general photocards screen is tracked here; tab-specific screens are tracked only
        // when the page selection changes.
        GATrackingHelper.trackScreen(GAScreen.PHOTOCARDS);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(mViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPager.removeAllViews();
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        final String cameraTabCaption = getString(R.string.camera).toUpperCase();
        final String galleryTabCaption = getString(R.string.gallery).toUpperCase();

        // The camera caption labels the first page, PhotocardsGalleryFragment, and the gallery
        // caption labels the second, PhotocardsPhotosFragment.
        adapter.addFragment(PhotocardsGalleryFragment.newInstance(categoryId,
                AppSections.PHOTOCARDS), cameraTabCaption);

        adapter.addFragment(PhotocardsPhotosFragment.newInstance(categoryId,
                AppSections.PHOTOCARDS), galleryTabCaption);

        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));

        // Tabs exist only after setupWithViewPager, so the custom views are attached here. The
        // first tab is marked selected because the pager opens on page 0.
        View tabOne = ViewBuilder.setUpTabView(cameraTabCaption, null, this.context);
        tabOne.setSelected(true);
        mTabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = ViewBuilder.setUpTabView(galleryTabCaption, null, this.context);
        mTabLayout.getTabAt(1).setCustomView(tabTwo);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Identifies the page by comparing the tab's text with the two captions; a tab
                // whose text matches neither caption tracks nothing.
                String tabText = mTabLayout.getTabAt(position).getText().toString();
                if(cameraTabCaption.equals(tabText)) {
                    GATrackingHelper.trackScreen(GAScreen.PHOTOCARDS_CAMERA_TAB);
                } else if(galleryTabCaption.equals(tabText)) {
                    GATrackingHelper.trackScreen(GAScreen.PHOTOCARDS_GALLERY_TAB);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTabLayout.setPadding(0, 0, 0, 0);
    }
}
