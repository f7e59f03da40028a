package com.zalralor.devpackage.events;

import com.zalralor.framework.BaseMvpView;
import com.zalralor.models.DataRow;

public interface EventDetailView extends BaseMvpView {
    void showTour(DataRow tour);
}
