package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The alert polygons of the poly alert answer, each kept as a PolyAlert. */
final class AlertPoly extends ArrayList<PolyAlert>
{
    void add(List<LatLng> shape, String cap, String headline, String msgtype, String severity, String urgency,
             String certainty, String event, String guid, String description)
    {
        add(PolyAlert.builder(Resources.alertColors.get(event)).points(shape).code(guid).type(msgtype).text(headline).build());
    }
}
