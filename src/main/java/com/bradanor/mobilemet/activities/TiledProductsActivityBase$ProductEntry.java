/*
 * Immutable description of one map product. It holds the name, code, config and legend, the
 * animation frame counts and spacing, an initial pan position and zoom, default, lapse-sync and
 * polygon flags, the product type, and overlay variants keyed by int.
 */
package com.bradanor.mobilemet.activities;

import android.util.SparseArray;

public class TiledProductsActivityBase$ProductEntry
{
  public final double panLat;
  public final double panLon;
  public final String code;
  public final String config;
  public final String displayName;
  public final String legend;
  public final boolean defaultProduct;
  public final boolean lapseSync;
  public final boolean showPolygons;
  public final int deltaSeconds;
  public final int futureFrames;
  public final int id;
  public final int pastFrames;
  public final int transparency;
  public final int zoomLevel;
  public final TiledProductsActivityBase$ProductType productType;
  public final SparseArray<TiledProductsActivityBase$OverlayVariant> variants;
  
  /**
   * Parameters come in a different order from the fields and include runs of ints and two doubles,
   * so callers must order values carefully. The variants array is stored as given, not copied.
   */
  public TiledProductsActivityBase$ProductEntry(int id, String displayName, String code, String config, String legend, int transparency, int deltaSeconds, int pastFrames, int futureFrames, double panLat, double panLon, int zoomLevel, boolean defaultProduct, TiledProductsActivityBase$ProductType productType, boolean lapseSync, boolean showPolygons, SparseArray<TiledProductsActivityBase$OverlayVariant> variants)
  {
    this.id = id;
    this.displayName = displayName;
    this.code = code;
    this.config = config;
    this.legend = legend;
    this.transparency = transparency;
    this.deltaSeconds = deltaSeconds;
    this.pastFrames = pastFrames;
    this.futureFrames = futureFrames;
    this.panLat = panLat;
    this.panLon = panLon;
    this.zoomLevel = zoomLevel;
    this.defaultProduct = defaultProduct;
    this.lapseSync = lapseSync;
    this.showPolygons = showPolygons;
    this.productType = productType;
    this.variants = variants;
  }
  
  @Override
  public String toString()
  {
    // Returns the display name, so lists and adapters that call toString show the product name.
    return displayName;
  }
}
