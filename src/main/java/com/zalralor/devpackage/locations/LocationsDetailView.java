package com.zalralor.devpackage.locations;

import com.zalralor.framework.BaseMvpView;
import com.zalralor.models.DataRow;

public interface LocationsDetailView extends BaseMvpView {
    void showLocation(DataRow location);
}
