/*
 * Lists the alert types defined in the alert_flags XML resource and shows which of them are
 * switched on. onCreateView parses the resource once through loadFlags and parseFlag into the
 * flags array, which it shares with AlertTypeAdapter. onResume then copies each item's enabled
 * state from AlertConfiguration.getAlertFlag and refreshes the list. onCreate has to run first
 * because it sets alertConfig.
 */
package com.bradanor.mobilemet.fragments;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.config.AlertConfiguration;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationPrefsFragment extends Fragment {

    private View rootView;
    private SybeMexApplication app;
    AlertConfiguration alertConfig;
    private AlertTypeAdapter adapter;
    private ListView listView;
    private AlertTypeItem flags[];

    public NotificationPrefsFragment() {
        rootView = null;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        app = SybeMexApplication.getInstance();
        alertConfig = app.getAlertConfiguration();
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // Later calls reuse the cached view, so the XML is parsed only once per fragment instance.
        if (rootView != null) {
            return rootView;
        } else {
            rootView = layoutinflater.inflate(R.layout.fragment_configure_alert_listing, viewgroup, false);
            flags = loadFlags();
            ((TextView) rootView.findViewById(R.id.alertPrefsSubHeader)).setText(getActivity().getResources().getString(R.string.alertLevelsLegend));
            ((TextView) rootView.findViewById(R.id.alertPrefsHeader)).setText(getActivity().getResources().getString(R.string.alertLevelsHeader));
            listView = (ListView) rootView.findViewById(R.id.alertPrefsList);
            adapter = new AlertTypeAdapter(this, flags);
            listView.setAdapter(adapter);
            return rootView;
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        Util.yankFromParent(rootView);
    }

    public void onResume() {
        super.onResume();
        AlertTypeItem aalerttypeitem[] = flags;
        int i = aalerttypeitem.length;
        for (int j = 0; j < i; j++) {
            AlertTypeItem alerttypeitem = aalerttypeitem[j];
            alerttypeitem.enabled = alertConfig.getAlertFlag(alerttypeitem.typeIndex);
        }

        adapter.notifyDataSetChanged();
        Util.logPageView(getActivity().getApplicationContext(), this);
    }

    /**
     * Reads the children of one entry element, starting just after its start tag and stopping at
     * the matching end tag or at the end of the document. The event codes are XmlPullParser's: 1
     * END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4 TEXT. The current tag name decides whether text
     * goes to caption, desc or abbr, and any child that is missing stays an empty string.
     */
    private static AlertTypeItem parseFlag(XmlPullParser xmlpullparser) throws IOException, XmlPullParserException {
        String s = "";
        String s1 = "";
        String s2 = "";
        String s3 = "";
        int i = xmlpullparser.next();
        do {
            if (i == 1) {
                break;
            }
            if (i == 2) {
                s = xmlpullparser.getName();
            } else if (i == 3) {
                // Stopping on the closing entry tag lets the next() in loadFlags continue with
                // whatever follows this entry.
                if (xmlpullparser.getName().equals("entry")) {
                    break;
                }
                // Clearing the name at every closing tag keeps whitespace between children from
                // overwriting a value already captured.
                s = "";
            } else if (i == 4) {
                if (s.equals("caption")) {
                    s1 = xmlpullparser.getText();
                } else if (s.equals("desc")) {
                    s2 = xmlpullparser.getText();
                } else if (s.equals("abbr")) {
                    s3 = xmlpullparser.getText();
                }
            }
            i = xmlpullparser.next();
        } while (true);
        // The arguments are passed in the order caption, desc, abbr.
        return new AlertTypeItem(s1, s2, s3);
    }

    private AlertTypeItem[] loadFlags() {
        ArrayList arraylist;
        XmlResourceParser xmlresourceparser;
        arraylist = new ArrayList();
        xmlresourceparser = getResources().getXml(R.xml.alert_flags);
        try {
            // The first next() moves past START_DOCUMENT, so getEventType reports the root
            // element's event.
            xmlresourceparser.next();
            for (int i = xmlresourceparser.getEventType(); i != 1; i = xmlresourceparser.next()) {
                // Only entry start tags go to parseFlag; all other elements are skipped.
                if (i == 2 && xmlresourceparser.getName().equals("entry")) {
                    arraylist.add(parseFlag(xmlresourceparser));
                }
            }
            // The array keeps the entries in document order.
            return (AlertTypeItem[]) arraylist.toArray(new AlertTypeItem[0]);
        } catch (XmlPullParserException xmlpullparserexception) {

        } catch (IOException ioexception) {

        } finally{
            // The finally block runs on success and failure alike, closing the resource parser.
            xmlresourceparser.close();
        }
        
        // This line is reached only after an XmlPullParserException or IOException, so the caller
        // gets null instead of a partial array.
        return null;
        
    }
}
