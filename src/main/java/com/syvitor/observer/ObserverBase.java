/*
 * Watches a content URI and passes each change notice to a listener. Register subscribes this
 * observer through the activity's content resolver, onChange calls the listener's OnChange, and
 * Unregister removes the subscription from that same resolver.
 */
package com.syvitor.observer;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class ObserverBase extends ContentObserver {
    private Activity mActivity;

    private ObserverListener observerListener;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public ObserverBase(Handler handler, Activity activity, ObserverListener observerListener) {
        super(handler);
        this.mActivity = activity;
        this.observerListener=observerListener;
    }

    public void Register(Uri uri) {
        // Passing true means changes to URIs beneath the given one are also reported.
        mActivity.getContentResolver().registerContentObserver(uri, true, this);
    }

    public void Unregister() {
        mActivity.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        observerListener.OnChange();
    }
}
