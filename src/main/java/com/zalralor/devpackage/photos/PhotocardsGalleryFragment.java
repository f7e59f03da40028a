package com.zalralor.devpackage.photos;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalralor.devpackage.R;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * The camera tab: pages through the cards, looping, with InfiniteGalleryAdapter.
 */
public class PhotocardsGalleryFragment extends PhotocardsFeedFragment {

    private ViewPager pager;
    private InfiniteGalleryAdapter adapter;

    public static PhotocardsGalleryFragment newInstance(String categoryId, String feedType) {
        return withArguments(new PhotocardsGalleryFragment(), categoryId, feedType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getContext());
        adapter = new InfiniteGalleryAdapter(getActivity());
        pager.setAdapter(adapter);
        return pager;
    }

    @Override
    void showCards(List<DataRow> cards) {
        adapter.setItems(cards, R.string.K_IMGURL);
        // The middle page shows the first card, with as many rounds before it as after it.
        pager.setCurrentItem(adapter.getCount() / 2, false);
    }
}
