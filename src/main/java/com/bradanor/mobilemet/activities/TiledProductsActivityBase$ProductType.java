/*
 * Marks whether a parsed product came from the config's primary list (OVERLAY) or its secondary
 * list (SEVERE).
 */
package com.bradanor.mobilemet.activities;

public enum TiledProductsActivityBase$ProductType {
    OVERLAY,
    SEVERE
};
