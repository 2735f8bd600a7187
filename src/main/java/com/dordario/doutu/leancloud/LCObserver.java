package com.dordario.doutu.leancloud;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer with empty methods, so callers override only the ones they need.
 */
public class LCObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
