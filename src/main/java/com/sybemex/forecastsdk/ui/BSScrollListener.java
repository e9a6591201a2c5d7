package com.sybemex.forecastsdk.ui;

/**
 * Interface that allows classes to listen for scroll events
 */
interface BSScrollListener {
    /**
     * Called when the scroll value changes
     * @param scrollY the new scroll Y value
     */
    void scrollValueChanged(float scrollY);
}
