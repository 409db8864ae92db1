package com.pax.mvp.contract;

import android.content.Context;

import com.pax.base.presenter.IPresenter;
import com.pax.base.view.IView;

/**
 * Loading a master key from a key-injection tool on the USB port: the screen gives the PED index
 * the key goes to.
 */
public interface InjectKeyContract {

    interface View extends IView {
        String getDestKeyId();

        /**
         * Checks the index that was typed, telling the user what is wrong with it.
         */
        boolean isValidKeyIndex();
    }

    abstract class Presenter implements IPresenter<View> {
        private final Context context;
        protected View proxyView;

        public Presenter(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public void attachView(View view) {
            proxyView = view;
        }

        @Override
        public void detachView() {
            proxyView = null;
        }

        public abstract void injectKey();
    }
}
