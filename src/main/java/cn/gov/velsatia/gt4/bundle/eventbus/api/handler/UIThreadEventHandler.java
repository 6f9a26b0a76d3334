/*
 * Delivers events on the Android main thread by posting each delivery to a Handler bound to the
 * main looper. The actual call is delegated to a DefaultEventHandler.
 */
package cn.gov.velsatia.gt4.bundle.eventbus.api.handler;

import android.os.Handler;
import android.os.Looper;

import cn.gov.velsatia.gt4.bundle.eventbus.api.Subscription;

public class UIThreadEventHandler implements EventHandler{
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    DefaultEventHandler mEventHandler = new DefaultEventHandler();

    @Override
    public void handleEvent(final Subscription subscription, final Object event) {
        // handleEvent returns at once, and the subscriber runs later on the main thread.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.handleEvent(subscription, event);
            }
        });
    }
}
