// Replacement for xtremelabs imageutils: loads a list's row images through Glide and fetches those of the next rows ahead (2 rows into memory, 4 more to disk).
package com.xtremelabs.imageutils;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class AdapterImagesAssistant {
	public interface PrecacheInformationProvider {
		List<String> getRequestsForDiskPrecache(int position);

		List<PrecacheRequest> getRequestsForMemoryPrecache(int position);
	}

	private final ImageLoader loader;
	private final PrecacheInformationProvider provider;

	public AdapterImagesAssistant(ImageLoader loader, PrecacheInformationProvider provider) {
		this.loader = loader;
		this.provider = provider;
	}

	public void loadImage(ImageRequest request, int position) {
		RequestManager glide = loader.glide();
		if (glide != null) glide.load(request.uri).into(request.imageView);
	}

	public void onPositionVisited(int position) {
		RequestManager glide = loader.glide();
		if (glide == null) return;
		for (int i = position + 1; i <= position + 2; i++) {
			for (PrecacheRequest r : provider.getRequestsForMemoryPrecache(i)) {
				glide.load(r.uri).preload();
			}
		}
		for (int i = position + 3; i <= position + 6; i++) {
			for (String uri : provider.getRequestsForDiskPrecache(i)) {
				glide.load(uri).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			}
		}
	}
}
