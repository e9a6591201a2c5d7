/*
 * Phone implementation of TabTypeHandler for MobileMetActivity. It maps each tab type either to a
 * Fragment class shown inside the activity or to an IntentFactory that launches something
 * separate; only STD_EXTWEB and STD_UGC take the intent route. It also configures the phone action
 * bar and builds the navigation adapter from the page list in the activity's app config. Terms and
 * privacy pages open as their own activities, while the tablet handler loads URLs instead.
 */
package com.bradanor.mobilemet.activities;

import android.content.Intent;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Page;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.dialogs.SubmitContentPopup;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.fragments.MediaView;
import com.bradanor.mobilemet.fragments.TabletHomePage;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.rss.TabletCategories;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.WebPageView;
import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.fragments.AlertsContainerFragment;
import com.sybemex.bsalerts.bsalerts.fragments.SettingsFragment;

final class PhoneTabHandler implements TabTypeHandler
{
    final MobileMetActivity activity;

    private PhoneTabHandler(MobileMetActivity activity)
    {
        this.activity = activity;
    }

    PhoneTabHandler(MobileMetActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void configureActionBar()
    {
        ActionBar supportActionBar;
        supportActionBar = this.activity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // setLogo takes a drawable resource id; the tablet handler uses the same id.
        supportActionBar.setLogo(2130838245);
        supportActionBar.setDisplayUseLogoEnabled(true);
    }

    @Override
    public final MobileMetActivity.NavItemAdapter<?> createNavAdapter()
    {
        // The zero-length array only supplies the element type, so toArray returns a new array as
        // long as the configured page list.
        SybeMexConfig$Page[] pages = this.activity.app.config.pages.toArray(new SybeMexConfig$Page[0]);
        return new PhoneNavItemAdapter(this, this.activity, pages);
    }

    @Override
    public final Class<? extends Fragment> getFragmentClass(SybeMexApplication.TabType tabType)
    {
        // Stays null for any type without a case below, such as STD_EXTWEB and STD_UGC, which
        // createIntentFactory serves instead.
        Class<? extends Fragment> someClass = null;

        switch (tabType) {
            case STD_ALERTS: {
                // Login state is read on every call. A logged-in user gets the alerts container;
                // otherwise the same tab resolves to the settings fragment.
                NotificationsManager mgr = NotificationsManager.getInstance();
                someClass = mgr.isLoggedIn() ? AlertsContainerFragment.class : SettingsFragment.class;
                break;
            }

            case STD_FORECAST: {
                someClass = ForecastViewFragment.class;
                break;
            }

            case STD_MAP: {
                someClass = TiledProductsActivityV2.class;
                break;
            }

            case STD_RSS: {
                // The feed-backed tabs (RSS, RSS article and tiles) call FeedService.refresh as a
                // side effect of this lookup. Each lookup for them requests another refresh.
                FeedService.refresh(activity);
                someClass = TabletCategories.class;
                break;
            }

            case STD_RSS_ARTICLE: {
                FeedService.refresh(activity);
                someClass = TabletArticlesViewPager.class;
                break;
            }

            case STD_WEB: {
                someClass = WebPageView.class;
                break;
            }

            case STD_TWITTER: {
                someClass = TabletTwitterView.class;
                break;
            }

            case STD_MEDIA: {
                // Only the phone handler maps STD_MEDIA; the tablet handler returns null for it.
                someClass = MediaView.class;
                break;
            }

            case STD_TILES: {
                FeedService.refresh(activity);
                someClass = TabletHomePage.class;
                break;
            }
        }

        return someClass;
    }

    @Override
    public final IntentFactory createIntentFactory(SybeMexApplication.TabType tabType)
    {
        IntentFactory factory;
        switch (tabType) {
            case STD_EXTWEB: {
                factory = new WebUrlIntentFactory(activity, (byte) 0);
                break;
            }
            case STD_UGC: {
                factory = new ClassIntentFactory<>(activity, SubmitContentPopup.class);
                break;
            }
            default: {
                // Every other type gets null, including all the types that getFragmentClass maps.
                factory = null;
                break;
            }
        }
        return factory;
    }

    @Override
    public final int getTitleResId()
    {
        // String resource id for the navigation title; the tablet handler returns a different id.
        return 2131820548;
    }

    @Override
    public final void openTermsConditions()
    {
        // On phones the legal pages are dedicated activities, started without extras.
        Intent intent = new Intent(activity, TermsConditionsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public final void openPrivacyPolicy()
    {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        activity.startActivity(intent);
    }
}
