package com.zalralor.devpackage.photos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalralor.config.ConfigManager;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * Base of the two photocards tabs: loads the photos feed (the one the batch download fetches) of
 * the argument "categoryId" (as the argument "feedType") once its view exists and hands the cards
 * to showCards on the main thread.
 */
abstract class PhotocardsFeedFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());

    static <F extends PhotocardsFeedFragment> F withArguments(F fragment, String categoryId, String feedType) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("feedType", feedType);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the cards in the fragment's view. */
    abstract void showCards(List<DataRow> cards);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = ConfigManager.get().getPhotosUrl(getArguments().getString("categoryId"));
        DataAccess.newInstance().getData(url, getArguments().getString("feedType"), new OnDataReadyAdapter() {
            @Override
            public void onDataReady(final Object data, String feedType, Object requestId) {
                handler.post(() -> {
                    if (getView() != null) {
                        showCards(((AbstractDataRowModel) data).getData());
                    }
                });
            }
        });
    }
}
