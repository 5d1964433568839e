package com.syvitor.observer;

import android.app.Activity;
import android.os.Handler;

public class BrightnessObserver extends ObserverBase {
    /**
     * Creates a content observer.
     *
     * @param handler  The handler to run {@link #onChange} on, or null if none.
     */
    public BrightnessObserver(Handler handler, Activity activity, ObserverListener observerListener) {
        super(handler, activity, observerListener);
    }
}
