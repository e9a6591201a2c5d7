// Stand-in for Fabric: starts its kits, which do nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return new Fabric();
	}
}
