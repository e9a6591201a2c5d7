/*
 * Device-specific strategy for MobileMetActivity. It resolves tab types to fragments or intents,
 * builds the navigation adapter, sets up the action bar, and opens the terms and privacy pages.
 */
package com.bradanor.mobilemet.activities;

import android.support.v4.app.Fragment;

import com.bradanor.mobilemet.application.SybeMexApplication;

interface TabTypeHandler
{
    Class<? extends Fragment> getFragmentClass(SybeMexApplication.TabType tabType);
    IntentFactory createIntentFactory(SybeMexApplication.TabType tabType);

    MobileMetActivity.NavItemAdapter<?> createNavAdapter();

    void configureActionBar();

    void openTermsConditions();
    void openPrivacyPolicy();
    int getTitleResId();
}
