// Stand-in for Fabric: a kit Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
