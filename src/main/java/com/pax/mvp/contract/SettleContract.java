/*
 * Pairs the settlement screen's interface with an abstract presenter that keeps the context and
 * the attached view. Subclasses reach the screen through proxyView, so work still running after
 * detachView reaches no screen rather than a stale one.
 */
package com.pax.mvp.contract;

import android.content.Context;

import com.pax.abl.core.ActionResult;
import com.pax.base.presenter.IPresenter;
import com.pax.base.view.IView;
import com.pax.bizlib.data.entity.TransTotal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Batch settlement: the screen that shows the totals, and the presenter that settles them.
 */
public interface SettleContract {

    interface View extends IView {
        void setCurrAcquirerContent(String saleAmt, String tipAmt, String cashAdvanceAmt, String emiAmt,
                                    String voidSaleAmt, String offlineAmt, TransTotal total);

        void finish(ActionResult result);

        void printDetail(Boolean isFailDetail);
    }

    abstract class Presenter implements IPresenter<View> {
        private final Context context;
        /**
         * Volatile so that a detach made on one thread is seen by the proxy when a call arrives on
         * another.
         */
        private volatile View view;
        /**
         * Stands for the attached view: each call goes to it, and to nothing once it is detached.
         */
        protected final View proxyView = (View) Proxy.newProxyInstance(View.class.getClassLoader(),
                new Class<?>[]{View.class}, (proxy, method, args) -> {
                    // Read once, so an attach or detach during the call cannot switch targets
                    // midway; while detached, each call does nothing and returns null.
                    View target = view;
                    try {
                        return target == null ? null : method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapped so the caller sees the view's own exception rather than the
                        // reflection wrapper.
                        throw e.getCause();
                    }
                });

        public Presenter(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public void attachView(View view) {
            this.view = view;
        }

        @Override
        public void detachView() {
            view = null;
        }

        public abstract void doSettlement();

        public abstract void setCurrAcquirerContent();
    }
}
