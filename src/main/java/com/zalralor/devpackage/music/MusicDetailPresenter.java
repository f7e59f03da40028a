package com.zalralor.devpackage.music;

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
 * Loads a track (the MUSIC_DETAIL feed) and hands its row to the view on the main thread.
 */
public class MusicDetailPresenter extends BaseMvpPresenter<MusicDetailView> {

    private final Handler handler = new Handler(Looper.getMainLooper());

    void loadTrack(String guid) {
        DataAccess.newInstance().getData(ConfigManager.get().getMusicDetailUrl(guid), AppSections.MUSIC_DETAIL, new OnDataReadyAdapter() {
            @Override
            public void onDataReady(Object data, String feedType, Object requestId) {
                final List<DataRow> rows = ((RowModel) data).getData();
                handler.post(() -> {
                    if (view != null && !rows.isEmpty()) {
                        view.showTrack(rows.get(0));
                    }
                });
            }
        });
    }
}
