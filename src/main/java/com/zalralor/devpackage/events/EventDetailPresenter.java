package com.zalralor.devpackage.events;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.config.ConfigManager;
import com.zalralor.constants.AppSections;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.BaseMvpPresenter;
import com.zalralor.models.DataRow;
import com.zalralor.models.RowModel;

import java.util.List;

/**
 * Loads a tour (the TOUR_DETAIL feed) and hands its row to the view on the main thread.
 */
public class EventDetailPresenter extends BaseMvpPresenter<EventDetailView> {

    private final Handler handler = new Handler(Looper.getMainLooper());

    void loadTour(String guid) {
        DataAccess.newInstance().getData(ConfigManager.get().getToursDetailUrl(guid), AppSections.TOUR_DETAIL, new OnDataReadyAdapter() {
            @Override
            public void onDataReady(Object data, String feedType, Object requestId) {
                final List<DataRow> rows = ((RowModel) data).getData();
                handler.post(() -> {
                    if (view != null && !rows.isEmpty()) {
                        view.showTour(rows.get(0));
                    }
                });
            }
        });
    }
}
