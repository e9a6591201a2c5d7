package com.bradanor.mobilemet.views;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the picker's search text with the device's geocoder and selects the first place found.
 */
final class LocationSearchTask extends AsyncTask<Void, Void, Address> {
    private final LocationPicker picker;
    private final String query;

    LocationSearchTask(LocationPicker picker, String query) {
        this.picker = picker;
        this.query = query;
    }

    @Override
    protected Address doInBackground(Void... params) {
        try {
            List<Address> found = new Geocoder(picker).getFromLocationName(query, 1);
            return (found == null || found.isEmpty()) ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        picker.searching = false;
        picker.progressBar.setVisibility(View.GONE);
        if (address != null) {
            picker.selectLocation(address.getLatitude(), address.getLongitude());
        }
    }
}
