package com.zalralor.framework;

import com.zalralor.models.DataRow;

/** A detail screen: shows the item that its feed gives. */
public interface DetailView extends BaseMvpView {
    void showDetail(DataRow item);
}
