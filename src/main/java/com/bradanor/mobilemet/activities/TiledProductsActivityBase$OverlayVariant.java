/*
 * Immutable holder for an overlay variant's id, config string and UTC offset, all fixed at
 * construction.
 */
package com.bradanor.mobilemet.activities;

public class TiledProductsActivityBase$OverlayVariant
{
  public final String config;
  public final int id;
  public final int utcOffset;
  
  public TiledProductsActivityBase$OverlayVariant(int utcOffset, String config, int id)
  {
    this.utcOffset = utcOffset;
    this.config = config;
    this.id = id;
  }
}
