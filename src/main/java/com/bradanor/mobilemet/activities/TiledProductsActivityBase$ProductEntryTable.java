/*
 * Lookup table for one product source. It holds product entries keyed by id in a sparse array,
 * plus overlay and severe-weather option lists used for name searches. Searches scan these arrays
 * in order with case-insensitive comparison. An overlay miss returns the default product id and a
 * severe miss returns -1. The second constructor builds an empty table on which every lookup
 * returns these fallbacks.
 */
package com.bradanor.mobilemet.activities;

import android.util.SparseArray;

import com.bradanor.mobilemet.dialogs.MapLayerSelectionDialog$MapOverlayOption;

public class TiledProductsActivityBase$ProductEntryTable
{
  final TiledProductsActivityBase activity;
  private final SparseArray<TiledProductsActivityBase$ProductEntry> entries;
  private final int sourceId;
  private final MapLayerSelectionDialog$MapOverlayOption[] overlayOptions;
  private final MapLayerSelectionDialog$MapOverlayOption[] severeOptions;
  private final int defaultProduct;
  
  /**
   * entries is raw-typed, so it must hold product entries. A value of another type only fails with
   * ClassCastException where the result of get is used.
   */
  public TiledProductsActivityBase$ProductEntryTable(TiledProductsActivityBase activity, int sourceId, SparseArray entries, MapLayerSelectionDialog$MapOverlayOption[] overlayOptions, MapLayerSelectionDialog$MapOverlayOption[] severeOptions, int defaultProduct)
  {
    this.activity = activity;
    this.sourceId = sourceId;
    this.entries = entries;
    this.overlayOptions = overlayOptions;
    this.severeOptions = severeOptions;
    this.defaultProduct = defaultProduct;
  }
  
  /**
   * With no options, findOverlay returns 0 for any name and findSevere returns -1.
   */
  public TiledProductsActivityBase$ProductEntryTable(TiledProductsActivityBase activity)
  {
    this.activity = activity;
    sourceId = 0;
    entries = new SparseArray<>();
    overlayOptions = new MapLayerSelectionDialog$MapOverlayOption[0];
    severeOptions = new MapLayerSelectionDialog$MapOverlayOption[0];
    defaultProduct = 0;
  }
  
  public int findOverlay(String name)
  {
    MapLayerSelectionDialog$MapOverlayOption[] options = overlayOptions;
    int count = options.length;
    int i = 0;
    while (i < count)
    {
      MapLayerSelectionDialog$MapOverlayOption option = options[i];
      // A null name throws NullPointerException, and when option texts repeat the first match
      // wins.
      if (name.compareToIgnoreCase(option.text) == 0) {
        return option.id;
      }
      i += 1;
    }
    return defaultProduct;
  }
  
  public int findSevere(String name)
  {
    MapLayerSelectionDialog$MapOverlayOption[] options = severeOptions;
    int count = options.length;
    int i = 0;
    while (i < count)
    {
      MapLayerSelectionDialog$MapOverlayOption option = options[i];
      if (name.compareToIgnoreCase(option.text) == 0) {
        return option.id;
      }
      i += 1;
    }
    // "All Alerts" falls back to the "NWS Alerts" option
    if (name.compareToIgnoreCase("All Alerts") == 0)
    {
      // For example, "all alerts" with no option of that text, plus an option "NWS Alerts" with id
      // 7, returns 7.
      options = severeOptions;
      int alertCount = options.length;
      i = 0;
      while (i < alertCount)
      {
        MapLayerSelectionDialog$MapOverlayOption option = options[i];
        if ("NWS Alerts".compareToIgnoreCase(option.text) == 0) {
          return option.id;
        }
        i += 1;
      }
    }
    return -1;
  }
  
  public TiledProductsActivityBase$ProductEntry get(int id)
  {
    // Returns null for an unknown id.
    return entries.get(id);
  }
  
  public int getDefaultProduct()
  {
    return defaultProduct;
  }
  
  public MapLayerSelectionDialog$MapOverlayOption[] getOverlayOptions()
  {
    return overlayOptions;
  }
  
  public String getProductName(int id)
  {
    TiledProductsActivityBase$ProductEntry entry = entries.get(id);
    if (entry != null) {
      return entry.displayName;
    }
    // An unknown id gives an empty string, not null.
    return "";
  }
  
  public MapLayerSelectionDialog$MapOverlayOption[] getSevereOptions()
  {
    return severeOptions;
  }
}
