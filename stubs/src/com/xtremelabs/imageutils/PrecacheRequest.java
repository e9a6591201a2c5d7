// Replacement for xtremelabs imageutils: an image to load into memory ahead of use.
package com.xtremelabs.imageutils;

public class PrecacheRequest {
	final String uri;

	public PrecacheRequest(String uri, ImageLoader.Options options) {
		this.uri = uri;
	}
}
