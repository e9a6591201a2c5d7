/*
 * Keeps a set of map markers, each paired with the bitmap used as its icon. Clicks, info windows
 * and visibility changes are handled only for markers in that set. Map clicks, long clicks, marker
 * selections and info-window clicks go to an optional listener and are ignored when none is set.
 * For animation, getAnimationPoints converts each marker position to a screen point through the
 * layer projection, and MetarPinsAnimationView draws the bitmaps there. setMapFragment must be
 * called before an info window is requested for one of these markers.
 */
package com.bradanor.mobilemet.views.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;

import com.bradanor.mobilemet.activities.TiledProductsActivityBase;
import com.bradanor.mobilemet.listeners.MetarPinsLayerListener;
import com.bradanor.mobilemet.views.MyInfoWindow;
import com.bradanor.velocityweather.Core.LayerException;
import com.bradanor.velocityweather.Map.AnimationView;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * A base layer for placing pins on the map with custom bitmaps and support for capturing bitmap coordinations
 */
public class MetarPinsLayer extends Layer {

  private TiledProductsActivityBase mapFragment;
  /**
   * Membership here decides ownership: removeMarker, onSelectMarker, onInfoWindowClick and
   * getInfoWindow all ignore markers that were not added through addMarker.
   */
  private Map<Marker, Bitmap> markerBitmaps = new HashMap<Marker, Bitmap>();
  private MetarPinsLayerListener listener = null;

  public void setMapFragment(TiledProductsActivityBase fragment) {
    mapFragment = fragment;
  }

  public MetarPinsLayerListener getListener() {
    return listener;
  }

  public void setListener(MetarPinsLayerListener listener) {
    this.listener = listener;
  }

  public Marker addMarker(LatLng pos, Bitmap bitmap) {
    Marker rval = null;

    // If the base layer throws, the error is logged, nothing is recorded and null is returned.
    try {
      rval = addMarker(new MarkerOptions()
              .position(pos)
              .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
              .draggable(true).visible(true)
              .infoWindowAnchor(0.35f, 0.0f)
      );

      markerBitmaps.put(rval, bitmap);

    } catch (LayerException e) {
      e.printStackTrace();
    }

    return rval;
  }

  public void removeMarker(Marker marker) {
    // Removing a marker that this layer did not add does nothing.
    if (markerBitmaps.keySet().contains(marker)) {
      markerBitmaps.remove(marker);
      marker.remove();
    }
  }

  @Override
  protected void layerDidLoad(LayerOptions opt) {

  }

  @Override
  protected void layerDidUnload() {
    for(Marker m : markerBitmaps.keySet()) {
      m.remove();
    }
  }

  @Override
  protected void onMapClick(LatLng loc) {
    if (listener != null) {
      listener.metarPinsLayerOnMapClick(loc);
    }
  }

  @Override
  protected void onMapLongClick(LatLng loc) {
    if (listener != null) {
      listener.metarPinsLayerOnMapLongClick(loc);
    }
  }

  @Override
  public void onSelectMarker(Marker marker) {
    if (listener != null && markerBitmaps.keySet().contains(marker)) {
      listener.metarPinsLayerOnMarkerClick(marker);
    }
  }

  public void hideAllInfoWindows() {
    for(Marker m : markerBitmaps.keySet()) {
      m.hideInfoWindow();
    }
  }

  @Override
  protected void setVisible(boolean visible) {
    for(Marker m : markerBitmaps.keySet()) {
      m.setVisible(visible);
    }
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
    if (listener != null && markerBitmaps.keySet().contains(marker))
      listener.metarPinsLayerOnInfoWindowClick(marker);
  }

  @Override
  public View getInfoWindow(final Context context, Marker marker) {
    MyInfoWindow rval = null;
    // Markers this layer did not add get null instead of a view.
    if (markerBitmaps.keySet().contains(marker)) {
      rval = new MyInfoWindow(context, mapFragment.getActivity(), mapFragment);
      rval.setBackgroundColor(Color.BLACK);
      rval.getInfoWindow(marker);
    }
    return rval;
  }

  @Override
  protected AnimationView getAnimationView() {
    return new MetarPinsAnimationView(getContext(), this);
  }

  protected Map<Point, Bitmap> getAnimationPoints() {
    Map<Point, Bitmap> rval = new HashMap<Point, Bitmap>();
    try {
      Projection prj = getProjection();
      for(Map.Entry<Marker, Bitmap> pin : markerBitmaps.entrySet()) {
        Bitmap bmp = pin.getValue();
        // Converts the marker position to pixel coordinates using the current projection.
        Point pt = prj.toScreenLocation(pin.getKey().getPosition());

        // The offsets place the bitmap so its bottom centre sits on the marker point. A marker at
        // (200, 300) with a 40x60 bitmap is drawn from top-left (180, 240).
        int ptx = pt.x - (bmp.getWidth() / 2);
        int pty = pt.y - (bmp.getHeight());

        Point np = new Point(ptx, pty);
        // Point compares by x and y, so two pins that land on the same corner keep only one
        // bitmap.
        rval.put(np, bmp);
      }
    } catch(LayerException e) {
      e.printStackTrace();
    }
    return rval;
  }
}
