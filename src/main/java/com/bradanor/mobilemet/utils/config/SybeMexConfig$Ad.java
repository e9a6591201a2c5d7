package com.bradanor.mobilemet.utils.config;

/**
 * An ad unit, identified by its key.
 *
 */
public class SybeMexConfig$Ad {
	
	public final String key;

	/**
	 * Page.getBundle copies this key into the bundle as an adUnit entry.
	 */
	SybeMexConfig$Ad(String key) {
		this.key = key;
	}
}
