package com.pax.base.presenter;

import com.pax.base.view.IView;

/**
 *
 * Define base interface of Presenter.
 *
 */
public interface IPresenter<V extends IView> {


    /**
     * Invoked when View is started
     *
     * @param view view which is obtained object
     */
    void attachView(V view);


    /**
     * Invoked when View is stopped
     */
    void detachView();
}
