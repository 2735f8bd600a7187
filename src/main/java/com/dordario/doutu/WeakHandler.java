/*
 * Forwards each message to a Callback held only weakly, so this handler does not keep it alive;
 * once it is collected, messages are dropped silently.
 */
package com.dordario.doutu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有Callback的Handler，防止内存泄漏
 */
public class WeakHandler extends Handler {

    private WeakReference<Callback> callbackRef;

    public WeakHandler(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback);
    }


    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
