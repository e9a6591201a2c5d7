/*
 * Tablet implementation of TabTypeHandler for MobileMetActivity. Like the phone handler, it maps
 * most tab types to Fragment classes and STD_EXTWEB or STD_UGC to IntentFactory instances. It
 * differs in its map and article fragments, has no STD_MEDIA mapping, and sets dialogs to
 * non-full-screen. The terms and privacy pages open as http URLs built from string resources
 * through the activity's open method.
 */
package com.bradanor.mobilemet.activities;

import android.support.v4.app.Fragment;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Page;
import android.support.v7.app.ActionBar;

import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.dialogs.DialogWrapper;
import com.bradanor.mobilemet.dialogs.SubmitContentPopup;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.fragments.TabletHomePage;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.RSSArticleView;
import com.bradanor.mobilemet.views.rss.TabletCategories;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.WebPageView;
import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.fragments.AlertsContainerFragment;
import com.sybemex.bsalerts.bsalerts.fragments.SettingsFragment;

final class TabletTabHandler implements TabTypeHandler
{
    final MobileMetActivity activity;


    private TabletTabHandler(MobileMetActivity activity)
    {
        this.activity = activity;
    }

    TabletTabHandler(MobileMetActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void configureActionBar()
    {
        // The dialog preference is set before the bar is touched. prepareActionBar runs before the
        // support action bar is read, so its setup is in place when the title, up and logo flags
        // are applied.
        DialogWrapper.setFullScreenPreferred(false);
        this.activity.prepareActionBar();
        ActionBar supportActionBar = this.activity.getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setLogo(2130838245);
        // Sets both logo and icon to the same resource, whereas the phone handler sets only the
        // logo.
        supportActionBar.setIcon(2130838245);
        supportActionBar.setDisplayUseLogoEnabled(true);
    }

    @Override
    public final MobileMetActivity.NavItemAdapter<?> createNavAdapter()
    {
        // The zero-length array only supplies the element type; the result holds every configured
        // page in list order.
        SybeMexConfig$Page[] pages = this.activity.app.config.pages.toArray(new SybeMexConfig$Page[0]);
        return new TabletNavItemAdapter(this, this.activity, pages);
    }

    @Override
    public final Class<? extends Fragment> getFragmentClass(SybeMexApplication.TabType tabType)
    {
        // Stays null for STD_EXTWEB, STD_UGC, STD_MEDIA and any other type without a case below.
        Class<? extends Fragment> someClass = null;

        switch (tabType) {
            case STD_ALERTS: {
                // Login state is checked on each call, so the alerts tab can switch between the
                // container and the settings fragment between calls.
                NotificationsManager mgr = NotificationsManager.getInstance();
                someClass = mgr.isLoggedIn() ? AlertsContainerFragment.class : SettingsFragment.class;
                break;
            }

            case STD_FORECAST: {
                someClass = ForecastViewFragment.class;
                break;
            }

            case STD_MAP: {
                // Tablet map tabs use TabletTiledProductsActivity, where phones use
                // TiledProductsActivityV2.
                someClass = TabletTiledProductsActivity.class;
                break;
            }

            case STD_RSS: {
                // The feed-backed tabs call FeedService.refresh every time they are resolved, not
                // just the first time.
                FeedService.refresh(activity);
                someClass = TabletCategories.class;
                break;
            }

            case STD_RSS_ARTICLE: {
                FeedService.refresh(activity);
                // Tablet RSS articles use RSSArticleView, where phones use
                // TabletArticlesViewPager.
                someClass = RSSArticleView.class;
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
        // Only STD_EXTWEB and STD_UGC produce a factory; every other type, including those mapped
        // to fragments, yields null.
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
                factory = null;
                break;
            }
        }
        return factory;
    }

    @Override
    public final int getTitleResId()
    {
        // String resource id for the navigation title; the phone handler returns a different id.
        return 2131820553;
    }

    @Override
    public final void openTermsConditions()
    {
        String url = String.format("http://%s%s", this.activity.getString(2131296725), this.activity.getString(2131296737));
        // The first argument is the resource id passed as the page title to open, paired with the
        // built URL.
        this.activity.open(2131296655, url);
    }

    @Override
    public final void openPrivacyPolicy()
    {
        // Built the same way as the terms URL, from the same host resource but a different path
        // resource.
        String url = String.format("http://%s%s", this.activity.getString(2131296725), this.activity.getString(2131296698));
        this.activity.open(2131296654, url);
    }
}
