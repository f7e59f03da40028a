package com.zalralor.framework;

/**
 * A screen's presenter: it talks to its view only while attached.
 */
public class BaseMvpPresenter<V extends BaseMvpView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
