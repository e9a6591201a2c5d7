/*
 * Single-method callback that receives a clicked LocationConditionsDialog.Entry.
 */
package com.bradanor.mobilemet.dialogs;

interface EntryClickListener {
    void onClick(LocationConditionsDialog.Entry e);
}
