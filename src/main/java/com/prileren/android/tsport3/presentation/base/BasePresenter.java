/*
 * Presenter side of the view–presenter pair: receives its view through setView and offers start,
 * resume, pause and destroy hooks.
 */
package com.prileren.android.tsport3.presentation.base;

public interface BasePresenter<V extends BaseView> {

    void setView(V view);

    void start();

    void resume();

    void pause();

    void destroy();
}
