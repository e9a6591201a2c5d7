/*
 * Fragment code that lists alerts kept by AlertStorageManager and pulls new ones from the server
 * each time it resumes. Every change, whether reading, deleting, toggling the seven-day cleanup or
 * a finished fetch, ends in refreshAlerts, which rebuilds the adapter from storage rather than
 * editing it. The seven-day setting lives in private shared preferences and is applied on each
 * refresh. Row buttons reach this class through the adapter listener.
 */
package com.sybemex.bsalerts.bsalerts.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.adapters.AlertInboxAdapter;
import com.sybemex.bsalerts.bsalerts.adapters.ArticleCellAdapterListener;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.AlertStorageManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.models.Alert;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The alerts inbox: today's and recent alerts from AlertStorageManager, refreshed from the server
 * on resume. A row opens the alert's text; its buttons share, call or delete it.
 */
public class AlertInboxFragment extends BaseFragment implements ArticleCellAdapterListener {

    private ListView listView;
    /**
     * Replaced on every refresh; click positions are resolved against the current one.
     */
    private AlertInboxAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert_inbox, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Alert alert = adapter.getAlert(position);
                // Null from getAlert is ignored, so such a tap does nothing.
                if (alert != null) {
                    // Marked read and saved before refreshing, so the rebuilt list shows the new
                    // state; the dialog then opens on top.
                    alert.setRead(true);
                    AlertStorageManager.getInstance().save();
                    refreshAlerts();
                    showDetails(alert);
                }
            }
        });
        refreshAlerts();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is shown on every resume. A failed fetch only logs, and the list keeps what
        // storage already held.
        showProgress();
        NotificationsManager.getInstance().retrieveAlerts(new CompletionHandler() {
            @Override
            public void onSuccess() {
                hideProgress();
                refreshAlerts();
            }

            @Override
            public void onFailure(Throwable error) {
                hideProgress();
                error.printStackTrace();
            }
        });
    }

    /**
     * Rebuilds the list from storage. With "deleteAfter7Days" set, alerts that expired more than 7
     * days ago are deleted first.
     */
    final void refreshAlerts() {
        // Callbacks can arrive after the fragment has left its activity; without this check
        // prefs() and the adapter would have no context.
        if (getActivity() == null) {
            return;
        }
        AlertStorageManager storageManager = AlertStorageManager.getInstance();
        if (prefs().getBoolean("deleteAfter7Days", false)) {
            // 86400000 ms is one day, so the cutoff is now minus 604800000 ms. An alert that
            // expired eight days ago is deleted, and one that expired six days ago is kept.
            long weekAgo = new Date().getTime() - 7L * 86400000;
            List<Alert> old = new ArrayList<>();
            for (Alert alert : storageManager.getAlerts()) {
                // Both tests must hold: an alert is dropped only when it is expired and its expiry
                // is before the cutoff.
                if (alert.isExpired() && alert.getExpireDate().getTime() < weekAgo) {
                    old.add(alert);
                }
            }
            storageManager.deleteAlerts(old);
        }
        adapter = new AlertInboxAdapter(getActivity(), new ArrayList<>(storageManager.getAlerts()));
        adapter.setAdapterListener(this);
        listView.setAdapter(adapter);
    }

    final void showDetails(final Alert alert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(alert.getLocationsListString())
                .setMessage(Html.fromHtml(alert.getMessageText(true) + "<br><br>" + alert.getNoticeText()))
                .setPositiveButton(android.R.string.ok, null);
        // The Map button appears only when the setting is on and a map handler is registered.
        if (UniversalSettings.showMapButtonInAlertDetails && UniversalSettings.mapButtonHander != null) {
            builder.setNeutralButton("Map", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<StnLocation> locations = alert.getLocations();
                    // One point for each location of the alert, in the same order.
                    LatLng[] latLngs = new LatLng[locations.size()];
                    for (int i = 0; i < latLngs.length; i++) {
                        latLngs[i] = new LatLng(locations.get(i).getLat(), locations.get(i).getLng());
                    }
                    UniversalSettings.mapButtonHander.showMapAtLatLon(latLngs);
                }
            });
        }
        builder.show();
    }

    private android.content.SharedPreferences prefs() {
        return getActivity().getSharedPreferences("com.sybemex.bsalerts.bsalerts", Context.MODE_PRIVATE);
    }

    @Override
    public void selectedShare(Alert alert, int row) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, StringManager.getInstance().alertShareSubjectText);
        intent.putExtra(Intent.EXTRA_TEXT, alert.getMessageText(false));
        startActivity(Intent.createChooser(intent, StringManager.getInstance().alertShareSubjectText));
    }

    @Override
    public void selectedDelete(Alert alert, int row) {
        AlertStorageManager.getInstance().deleteAlert(alert);
        refreshAlerts();
    }

    @Override
    public void selectedPhone(Alert alert, int row) {
        // Uses only the first location that has a phone, even when several have one.
        String phone = alert.getLocationsWithPhone().get(0).getPhone();
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void changedDeleteSevenDays(boolean enabled) {
        // apply() writes the preference asynchronously, but refreshAlerts reads the in-memory
        // value, so the new setting takes effect at once.
        prefs().edit().putBoolean("deleteAfter7Days", enabled).apply();
        refreshAlerts();
    }
}
