package com.zalralor.framework;

/**
 * The view side of a screen's presenter (BaseMvpPresenter).
 */
public interface BaseMvpView {
}
