package com.bradanor.mobilemet.utils.config;

/**
 * A web page address.
 */
public class SybeMexConfig$Web {

	public final String url;

	SybeMexConfig$Web(String url) {
		this.url = url;
	}
}
