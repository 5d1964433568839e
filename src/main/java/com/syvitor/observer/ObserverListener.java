/*
 * Callback with no arguments that ObserverBase calls whenever a watched URI changes.
 */
package com.syvitor.observer;

public interface ObserverListener {
    public void OnChange();
}
