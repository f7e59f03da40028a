/*
 * Fetches a detail feed through DataAccess and posts its first row to the attached view on the
 * main thread.
 */
package com.zalralor.framework;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.models.DataRow;
import com.zalralor.models.RowModel;

import java.util.List;

/**
 * Loads a detail feed and hands its first row to the view on the main thread.
 */
public class DetailPresenter extends BaseMvpPresenter<DetailView> {

    /**
     * Bound to the main looper, so the posted work runs on the thread that owns the screen's
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadDetail(String url, String feedType) {
        DataAccess.newInstance().getData(url, feedType, new OnDataReadyAdapter() {
            @Override
            public void onDataReady(Object data, String feedType, Object requestId) {
                final List<DataRow> rows = ((RowModel) data).getData();
                handler.post(() -> {
                    // Checked on the main thread at delivery time, so a view detached in onDestroy
                    // meanwhile, or an empty feed, gets no call.
                    if (view != null && !rows.isEmpty()) {
                        view.showDetail(rows.get(0));
                    }
                });
            }
        });
    }
}
