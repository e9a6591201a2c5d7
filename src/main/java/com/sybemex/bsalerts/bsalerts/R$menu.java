/*
 * Holds menu resource ids that code passes to MenuInflater.inflate to build menus.
 */
package com.sybemex.bsalerts.bsalerts;

public final class R$menu {
    public static final int add_location_menu = 2131820544;
    public static final int alerts_container_menu = 2131820546;

    public R$menu() {
    }
}
