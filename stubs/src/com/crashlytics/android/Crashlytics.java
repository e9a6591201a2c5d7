// Stand-in for Crashlytics: a Fabric kit that reports no crashes.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {
}
