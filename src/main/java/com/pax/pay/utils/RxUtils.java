/*
 * Runs tasks on RxJava's io scheduler and keeps each subscription in one shared container, so
 * release can stop all of them at once. The container is swapped under the class lock.
 */
package com.pax.pay.utils;

import com.pax.commonlib.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Background work through RxJava, kept until {@link #release()} drops it.
 */
public class RxUtils {
    private static CompositeDisposable disposables = new CompositeDisposable();

    private RxUtils() {
    }

    public static synchronized void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Stops the work still running and drops it.
     */
    public static synchronized void release() {
        disposables.dispose();
        // A disposed container disposes every later add at once, so work started after release
        // needs a fresh container.
        disposables = new CompositeDisposable();
    }

    public static void runInBackground(Runnable runnable) {
        addDisposable(Observable.fromCallable(() -> {
            runnable.run();
            // The value is returned only because fromCallable may not emit null; failures from
            // runnable go to LogUtils.e.
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(done -> {
        }, LogUtils::e));
    }
}
