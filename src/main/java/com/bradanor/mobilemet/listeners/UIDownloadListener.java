package com.bradanor.mobilemet.listeners;

/**
 * Called, on a background thread, once a UI config download has finished.
 */
public interface UIDownloadListener
{
    void uiDownloaded();
}
