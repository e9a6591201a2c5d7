// Replacement for xtremelabs imageutils: loads images into views through Glide, tied to a support fragment.
package com.xtremelabs.imageutils;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageLoader {
	public static class Options {
		/** Glide decodes at least as large as the view (or full size when the view has none), which is the one preference the app asks for. */
		public enum ScalingPreference {
			LARGER_THAN_VIEW_OR_FULL_SIZE
		}

		public ScalingPreference scalingPreference = ScalingPreference.LARGER_THAN_VIEW_OR_FULL_SIZE;
	}

	private final Fragment fragment;
	private boolean destroyed;

	private ImageLoader(Fragment fragment) {
		this.fragment = fragment;
	}

	public static ImageLoader buildImageLoaderForSupportFragment(Fragment fragment) {
		return new ImageLoader(fragment);
	}

	public void setDefaultOptions(Options options) {
	}

	/** Null once destroyed or while the fragment is not attached: then nothing loads. */
	RequestManager glide() {
		return destroyed || fragment.getActivity() == null ? null : Glide.with(fragment);
	}

	public void stopLoadingImage(ImageView imageView) {
		Glide.clear(imageView);
	}

	public void destroy() {
		destroyed = true;
	}
}
