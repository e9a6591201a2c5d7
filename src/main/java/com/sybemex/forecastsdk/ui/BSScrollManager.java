package com.sybemex.forecastsdk.ui;

import java.util.ArrayList;

/**
 * manager that tracks the scroll position and listeners for changes
 */
class BSScrollManager {

    /**
     * Static instance of this class
     */
    private static volatile BSScrollManager instance = null;

    /**
     * Double-checked locking; the instance field must stay volatile for the unlocked first check
     * to be sound.
     */
    public static BSScrollManager getInstance() {
        // double-checked singleton locking
        if (instance == null) {
            synchronized (BSScrollManager.class) {
                if (instance == null) {
                    instance = new BSScrollManager();
                }
            }
        }
        return instance;
    }

    /**
     * list of listeners that want scroll events
     */
    private final ArrayList<BSScrollListener> listeners = new ArrayList<>();

    /**
     * the active scroll value
     */
    private float activeY = 0;

    /**
     * private constructor to support singleton pattern
     */
    private BSScrollManager() {
    }

    /**
     * add a listener for scroll events
     * @param listener listener to add
     */
    public void addScrollListener(BSScrollListener listener) {
        // Duplicates are allowed, and each remove call takes out one occurrence.
        listeners.add(listener);
    }

    /**
     * removes a scroll listener
     * @param listener listener to remove
     */
    public void removeScrollListener(BSScrollListener listener) {
        listeners.remove(listener);
    }

    /**
     * sets the update to the vertical scroll value
     * @param y vertical scroll value
     */
    public void setScrollYOffset(float y) {
        // The equality check ends the echo: pages scrolled by the broadcast report the same Y
        // back, which is not rebroadcast.
        if (y != activeY) {
            activeY = y;

            // update all the listeners
            for (BSScrollListener listener : listeners) {
                // The page that caused the change also receives its own value.
                listener.scrollValueChanged(activeY);
            }
        }
    }

    /**
     * returns the vertical scroll value
     */
    public float getScrollYOffset() {
        return activeY;
    }
}
