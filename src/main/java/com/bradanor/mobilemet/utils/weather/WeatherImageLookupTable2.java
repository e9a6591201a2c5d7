/*
 * Maps integer weather codes to sets of drawable resource ids read from an XML resource, and lets
 * reader threads block until loading finishes. loadFromXml walks the parser and hands each wx
 * element to parseIconIds, then stores the result under that element's code. It marks the table
 * loaded once parsing stops, even after a read error, which wakes any thread waiting in
 * getImageIds. Readers and the loader share the loaded flag under this object's monitor.
 */
package com.bradanor.mobilemet.utils.weather;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.SparseArray;

import com.bradanor.mobilemet.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class WeatherImageLookupTable2 extends SparseArray {

    private boolean loaded;

    WeatherImageLookupTable2()
    {
        loaded = false;
    }

    @Override
    public final Object get(int code)
    {
        // Overridden so that plain SparseArray lookups also wait for loading and return the same
        // object as getImageIds.
        return getImageIds(code);
    }

    // Blocks until the table has been loaded
    public final synchronized WeatherImageLookupTable.WeatherImageIds getImageIds(int code) {
        WeatherImageLookupTable.WeatherImageIds ret = null;

        // Code 0 returns null at once without waiting, so it never blocks.
        if (code != 0) {
            // If the thread is interrupted while waiting, the exception is swallowed and null is
            // returned.
            try {
                while (!this.loaded) {
                    // wait releases the monitor so markLoaded can take it, and the loop re-checks
                    // the flag after each wakeup.
                    this.wait();
                }

                ret = (WeatherImageLookupTable.WeatherImageIds) super.get(code);
            } catch (InterruptedException ignored) {
            }
        }

        return ret;
    }

    private synchronized void markLoaded()
    {
        this.loaded = true;
        this.notifyAll();
    }

    public final synchronized boolean isLoaded()
    {
        return this.loaded;
    }

    public final void loadFromXml(Resources r, String packageName)
    {
        // Read from wxcodes.xml
        XmlResourceParser parser = r.getXml(R.xml.wxcodes);

        try {
            // Advances past the start-of-document event before the loop begins.
            parser.next();
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("wx")) {
                    int wxCode = parser.getAttributeIntValue(null, "code", -1);
                    // parseIconIds consumes events up to the closing wx tag, so the next call at
                    // the loop's end resumes after this element.
                    WeatherIconSet iconIds = WeatherImageLookupTable2.parseIconIds(parser, r, packageName);

                    // Entries without a code attribute are skipped
                    if (wxCode != -1) {
                        this.put(wxCode, new WeatherImageLookupTable.WeatherImageIds(iconIds));
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e("WxApp:Codes", "Can't read wxcodes.xml: " + e.toString());
        } finally {
            // Running this in finally keeps waiters from hanging forever when the XML cannot be
            // read.
            this.markLoaded();
        }
    }

    private static WeatherIconSet parseIconIds(XmlResourceParser parser, Resources r, String packageName) throws IOException, XmlPullParserException {
        WeatherIconSet iconSet = new WeatherIconSet();

        int eventType = parser.getEventType();
        String curElem = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                curElem = parser.getName();
            } else if (eventType == XmlPullParser.END_TAG) {
                // Stops on the closing wx tag and leaves the parser positioned there for the
                // caller.
                if (parser.getName().equals("wx")) {
                    break;
                }
                curElem = "";
            } else if (eventType == XmlPullParser.TEXT && !curElem.equals("desc")) {
                try {
                    IconStyle s = IconStyle.valueOf(curElem);
                    String resName = parser.getText();
                    int icon = r.getIdentifier(resName, "drawable", packageName);
                    // A name that is not found still stores id 0 after logging.
                    if (icon == 0) {
                        Log.e("WxApp:Codes", String.format("Could not find %1$s", resName));
                    }
                    iconSet.iconIds[s.ordinal()] = icon;
                } catch (IllegalArgumentException e1) {
                    Log.w("WxApp:Codes", String.format("Unknown tag %1$s", curElem));
                }
            }
            eventType = parser.next();
        }
        return iconSet;
    }
}
