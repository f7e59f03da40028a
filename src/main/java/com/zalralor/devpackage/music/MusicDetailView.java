package com.zalralor.devpackage.music;

import com.zalralor.framework.BaseMvpView;
import com.zalralor.models.DataRow;

public interface MusicDetailView extends BaseMvpView {
    void showTrack(DataRow track);
}
