/*
 * Builds and tracks the radio buttons for MapLayerSelectionDialog's overlay choice. setRadioGroup
 * must run before addOptions, and before setSelectedId with a real id, because both of those use
 * radioGroup. addOptions turns each overlay option into a button whose view id equals the option
 * id. OptionClickListener copies that id back into selectedId on click, and -1 means nothing is
 * selected.
 */
package com.bradanor.mobilemet.dialogs;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class RadioOptionBinder {
    final MapLayerSelectionDialog dialog;
    RadioGroup radioGroup;
    int selectedId;

    RadioOptionBinder(MapLayerSelectionDialog mapLayerSelectionDialog) {
        dialog = mapLayerSelectionDialog;
        selectedId = -1;
    }

    /**
     * Inflates one radio button per overlay option and adds it to the radio group.
     */
    void addOptions(Parcelable[] options) {
        LayoutInflater inflater = LayoutInflater.from(dialog.getActivity());
        for (Parcelable parcelable : options) {
            // Every element must be a MapOverlayOption, or this cast throws ClassCastException.
            MapLayerSelectionDialog$MapOverlayOption option = (MapLayerSelectionDialog$MapOverlayOption) parcelable;
            RadioButton button = (RadioButton) inflater.inflate(2130968692, radioGroup, false);
            // Using option.id as the view id is what lets radioGroup.check in setSelectedId find
            // this button later.
            button.setId(option.id);
            button.setText(option.text);
            button.setOnClickListener(new OptionClickListener(this, option.id));
            radioGroup.addView(button);
        }
    }

    public final void setRadioGroup(RadioGroup r) {
        radioGroup = r;
    }

    public final void setSelectedId(int i) {
        this.selectedId = i;
        // Passing -1 only clears the stored id; the button the group currently has checked stays
        // checked.
        if (this.selectedId != -1) {
            radioGroup.check(selectedId);
        }
    }

    public final int getSelectedId() {
        return selectedId;
    }
}
