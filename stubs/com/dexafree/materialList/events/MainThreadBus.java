// Stands in for com.dexafree.materialList.events.MainThreadBus of the MaterialList library (not served
// by Maven Central): an Otto bus that delivers every event on the main thread, whoever posts it.
package com.dexafree.materialList.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadBus extends Bus {

    /** How long postDelay holds an event back. */
    private static final long DELAY_MILLIS = 200;

    private final Bus mBus;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MainThreadBus(Bus bus) {
        mBus = bus;
    }

    @Override
    public void register(Object object) {
        mBus.register(object);
    }

    @Override
    public void unregister(Object object) {
        mBus.unregister(object);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.post(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(event);
                }
            });
        }
    }

    /**
     * Posts the event on the main thread a little later.
     */
    public void postDelay(final Object event) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBus.post(event);
            }
        }, DELAY_MILLIS);
    }
}
