/*
 * Worker loop that keeps taking tasks from a TaskGate and running them until nextTask returns
 * null.
 */
package com.bradanor.mobilemet;

import android.util.Log;

final class GateWorker implements Runnable {
	final Util.TaskGate gate;

	private GateWorker(Util.TaskGate g) {
		this.gate = g;
	}

	GateWorker(Util.TaskGate g, byte unused) {
		this(g);
	}

	@Override
	public final void run() {
		while(true) {
			Runnable task = this.gate.nextTask();
			if(task == null) {
				return;
			}

			// Exceptions are logged per task, so one failing task does not end the loop; an Error
			// is not caught and stops the worker.
			try {
				task.run();
			} catch (Exception e) {
				Log.e("BaronWx:Util", "Background task failed", e);
			}
		}
	}
}
