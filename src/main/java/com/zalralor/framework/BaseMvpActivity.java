package com.zalralor.framework;

import android.os.Bundle;

import com.zalralor.devpackage.user.BaseSocialActivity;

/**
 * A screen with a presenter: made by createPresenter in onCreate and attached to this screen (its
 * view, V) until onDestroy.
 */
public abstract class BaseMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends BaseSocialActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
