/*
 * Callback contract for receiving the shared vertical scroll offset.
 */
package com.sybemex.forecastsdk.controllers;

public interface BSScrollListener {
    public void scrollValueChanged(float yOffset);
}
