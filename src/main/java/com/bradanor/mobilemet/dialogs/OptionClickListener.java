/*
 * Click handler for one radio button that copies its fixed option id into the owning
 * RadioOptionBinder's selectedId, which getSelectedId later reports.
 */
package com.bradanor.mobilemet.dialogs;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    int optionId;
    final RadioOptionBinder owner;

    public OptionClickListener(RadioOptionBinder radioOptionBinder, int i) {
        owner = radioOptionBinder;
        optionId = i;
    }

    @Override
    public final void onClick(View view) {
        owner.selectedId = optionId;
    }
}
