/*
 * Runs on the handler's thread after parsing and gives the hurricane hunter callback either a
 * read-only view of the parsed list or a cancellation error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$98$1$1 implements Runnable
{
	final VelocityWeatherAPI$98$1 parent;
	final List result;
	
	VelocityWeatherAPI$98$1$1(final VelocityWeatherAPI$98$1 parent, final List result) {
		this.parent = parent;
		this.result = result;
	}
	
	@Override
	public final void run() {
		final VelocityWeatherAPI$98$1 task = this.parent;
		// Cancellation is checked only here, after parsing, so a request canceled mid-parse still
		// reports the canceled error and its parsed entries are dropped.
		if (!task.parent.textProduct.isCanceled()) {
			this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.result), null);
			return;
		}
		task.parent.callback.onResponse(null, new Throwable("The request was canceled"));
	}
}
