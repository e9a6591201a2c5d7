package com.bradanor.mobilemet.utils.config;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Downloads the product configuration in a background thread and notifies the product listeners.
 *
 */
final class SybeMexConfig$1 extends AsyncTask<Context, Object, Object> {

	final SybeMexConfig config;
	
	SybeMexConfig$1(SybeMexConfig config) {
		this.config = config;
	}
	
	
	/**
	 * Listeners are called on the background thread, only after downloadProductConfig returns; the
	 * task result is always null.
	 */
	@Override
	protected final Object doInBackground(Context... context) {		
		config.downloadProductConfig(context[0]);
        
        for (int i = 0; i < config.productDownloadListeners.size(); i++) {
        	config.productDownloadListeners.get(i).productsDownloaded();
        }
		
		return null;
	}

}
