/*
 * Downloads the user interface configuration, loads it, then calls uiDownloaded on each UI
 * listener. An exception at any step is printed and skips the remaining steps, including every
 * listener call.
 */
package com.bradanor.mobilemet.utils.config;

import android.content.Context;

/**
 * Downloads and loads the user interface configuration and notifies the UI listeners.
 *
 */
final class SybeMexConfig$2 implements Runnable {
	
	final SybeMexConfig config;
	final Context context;
	
	SybeMexConfig$2(SybeMexConfig config, Context context) {
		this.config = config;
		this.context = context;
	}
	
	@Override
	public final void run() {
		try {
			config.downloadUserInterface(context);
			// Loading runs only after the download call returns.
			config.loadDynamicUI(context);

            for (int i = 0; i < config.uiDownloadListeners.size(); i++) {
            	config.uiDownloadListeners.get(i).uiDownloaded();
            }
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
        	// In finally, so refreshingUI is cleared whether the steps succeed or throw.
        	config.refreshingUI = false;
        }
	}
}
