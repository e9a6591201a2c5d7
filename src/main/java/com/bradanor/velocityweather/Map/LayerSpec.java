/*
 * Immutable description of one tile layer: a product number, a display label and a base URL, with
 * version fixed at 1.
 */
package com.bradanor.velocityweather.Map;

final class LayerSpec
{
    public final int       version;
    public final int       product;
    public final String    label;
    public final String    baseUrl;
    
    public LayerSpec(int prod, String lab, String base)
    {
        version = 1;
        product = prod;
        label = lab;
        baseUrl = base;
    }
}
