/*
 * Holds tropical cyclone cones, histories and an error; both lists are copy-on-write, so threads
 * can add and read them concurrently without conflict.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class TropicalCycloneData
{
	List<TropicalCyclone.Cone> cones;
	Throwable error;
	List<TropicalCyclone.History> histories;
	
	TropicalCycloneData() {
		this.histories = new CopyOnWriteArrayList<TropicalCyclone.History>();
		this.cones = new CopyOnWriteArrayList<TropicalCyclone.Cone>();
	}
}
