/*
 * The three marker styles a place pin can take.
 */
package com.bradanor.mobilemet.activities;

public enum TiledProductsActivityBase$PinStyle
{
  STANDARD,  DEVICE_LOC,  TEMPORARY;
}
