/*
 * Callback that receives the position of the page that has been selected.
 */
package com.bradanor.mobilemet.activities;

interface PageSelectionListener
{
    void onPageSelected(int position);
}
