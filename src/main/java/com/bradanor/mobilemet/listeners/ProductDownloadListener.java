package com.bradanor.mobilemet.listeners;

/**
 * Called once the product configuration is available.
 */
public interface ProductDownloadListener
{
    void productsDownloaded();
}
