/*
 * Receives a batched text request's result for storm vectors; failures go straight to the
 * callback, and successes are parsed off the calling thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$96 implements RequestTextProduct$BatchRequestTextProductCallback
{
	final RequestTextProduct textProduct;
	final VelocityWeatherAPI$RequestStormVectorsCallback callback;
	
	VelocityWeatherAPI$96(final RequestTextProduct textProduct, final VelocityWeatherAPI$RequestStormVectorsCallback callback) {
		this.textProduct = textProduct;
		this.callback = callback;
	}
	
	@Override
	public final void onResponse(final List<String> list, final Throwable t) {
		// A null list or any error reports (null, t) at once; a null list with no error therefore
		// reports (null, null).
		if (list == null || t != null) {
			this.callback.onResponse(null, t);
			return;
		}
		// new Handler() binds to the Looper of the thread calling onResponse, so that thread needs
		// one; parsing then runs on a fresh thread.
		new Thread(new VelocityWeatherAPI$96$1(this, list, new Handler())).start();
	}
}
