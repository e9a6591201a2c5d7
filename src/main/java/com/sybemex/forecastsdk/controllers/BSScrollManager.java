/*
 * Lazily created singleton that holds one shared vertical scroll offset and passes each change to
 * registered listeners. setScrollYOffset stores the new value and calls every listener
 * synchronously, in the order they were added. getScrollYOffset lets code read the current value
 * without waiting for a change.
 */
package com.sybemex.forecastsdk.controllers;

import java.util.ArrayList;

public class BSScrollManager {

    private static volatile BSScrollManager instance = null;

    private final ArrayList<BSScrollListener> listeners;
    private float activeY;

    public static BSScrollManager getInstance() {

        // Double-checked locking: the volatile field makes the instance written inside the lock
        // visible to threads that skip the lock.
        if(instance == null) {

            synchronized (BSScrollManager.class) {

                if(instance == null) {

                    instance = new BSScrollManager();
                }
            }
        }

        return instance;
    }

    private BSScrollManager() {

        listeners = new ArrayList<>();
        activeY = 0.0f;

    }

    public void addScrollListener(BSScrollListener _listener) {

        listeners.add(_listener);
    }

    public void removeScrollListener(BSScrollListener _listener) {

        listeners.remove(_listener);
    }

    public void setScrollYOffset(float _y) {

        // Unchanged values notify no one. For example, setting 0.0f right after construction fires
        // no callbacks.
        if(_y != activeY) {

            activeY = _y;

            for(BSScrollListener listener : listeners) {

                listener.scrollValueChanged(activeY);
            }
        }
    }

    public float getScrollYOffset() {

        return activeY;
    }


}
