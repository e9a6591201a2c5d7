/*
 * Hosts a Google Mobile Ads banner inside a FrameLayout and keeps it alive when the fragment's
 * view is recreated. newInstance stores the ad unit and a force-banner flag as arguments, and
 * onCreate reads them back. onCreateView builds the AdView and its request once per fragment
 * instance, and it re-inflates the container whenever onDestroyView dropped the previous one.
 * onResume, onPause and onDestroy forward those lifecycle calls to the AdView, and onDestroy also
 * releases it.
 */
package com.bradanor.mobilemet.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.velocityweather.Utilities.LocationManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.maps.model.LatLng;
import com.valreren.reveal.Reveal;

import java.util.List;

public class AdViewFragment extends Fragment {

    private FrameLayout container;
    private String unit;
    private boolean forceBannerSize;
    private AdView adView;

    public AdViewFragment() {
        container = null;
        unit = null;
        forceBannerSize = false;
        adView = null;
    }

    /**
     * These argument keys must match the ones onCreate reads.
     */
    public static AdViewFragment newInstance(String str, boolean flag) {
        AdViewFragment adviewfragment = new AdViewFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("unit", str);
        bundle1.putBoolean("forceBannerSize", flag);
        adviewfragment.setArguments(bundle1);
        return adviewfragment;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance.
        Bundle bundle1 = getArguments();
        unit = bundle1.getString("unit");
        forceBannerSize = bundle1.getBoolean("forceBannerSize");
    }

    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
        container = null;
    }

    public View onCreateView(LayoutInflater layoutinflater,
            ViewGroup viewgroup, Bundle bundle) {
        // The container outlives a single view only until onDestroyView nulls it, so it is
        // inflated only when missing.
        if (container == null) {
            container = (FrameLayout) layoutinflater.inflate(
                    R.layout.fragment_mediator,
                    viewgroup, false);
            // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, because the
            // container sits in a RelativeLayout.
            container.setLayoutParams(new RelativeLayout.LayoutParams(
                    -1, -2));
        }
        // The ad is created and loaded only once; later view recreations just re-add the existing
        // AdView.
        if (adView == null) {
            Activity activity = getActivity();
            String s = unit;
            AdSize adsize;
            // The forced flag gives BANNER. Otherwise canShowAd together with useLargeAd gives
            // LEADERBOARD, canShowAd alone gives FULL_BANNER, and canShowAd false falls back to
            // BANNER.
            if (forceBannerSize) {
                adsize = AdSize.BANNER;
            } else {
                Resources resources = getResources();
                if (resources.getBoolean(R.bool.canShowAd)) {
                    if (resources.getBoolean(R.bool.useLargeAd)) {
                        adsize = AdSize.LEADERBOARD;
                    } else {
                        adsize = AdSize.FULL_BANNER;
                    }
                } else {
                    adsize = AdSize.BANNER;
                }
            }
            adView = new AdView(activity);
            adView.setAdSize(adsize);
            adView.setAdUnitId(s);
            // The width fills the container, and the height is fixed to the chosen size's height
            // converted to pixels for this screen.
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    -1, adsize.getHeightInPixels(activity)));
            AdRequest.Builder builder = new AdRequest.Builder();
            String s1 = activity.getString(R.string.reveal_app_id);
            // Targeting extras are added only when a reveal_app_id string is set. Reveal personas
            // are joined with commas under the "reveal" key, and the last known location is
            // attached if there is one.
            if (s1 != null && s1.length() > 0) {
                List list = Reveal.getInstance().getPersonas();
                Bundle bundle1 = new Bundle();
                bundle1.putString("reveal", TextUtils.join(",", list));
                builder.addNetworkExtras(new AdMobExtras(bundle1));
                LatLng latlng = LocationManager.getInstance().getLastKnownLocation(
                        activity);
                if (latlng != null) {
                    double d1 = latlng.latitude;
                    double d = latlng.longitude;
                    // The request takes a Location rather than a LatLng, so one is built here with
                    // an empty provider name and a fixed accuracy of 1000 metres.
                    Location location = new Location("");
                    location.setLatitude(d1);
                    location.setLongitude(d);
                    location.setAccuracy(1000F);
                    builder.setLocation(location);
                }
            }
            // Requests made from these registered test devices are served test ads.
            builder.addTestDevice("TEST_EMULATOR");
            builder.addTestDevice("5D7BE534B4C117E1D0F292BD81420B75");
            builder.addTestDevice("1003CD5BCAA149A8B454DEADCB8EADAB");
            builder.addTestDevice("DF01745A841758BAF8D404CF7543F062");
            adView.loadAd(builder.build());
        }
        // Android's addView rejects a child that already has a parent, so the reused adView must
        // be detached before this line runs again.
        container.addView(adView);
        return container;
    }

    public void onDestroyView() {
        super.onDestroyView();
        Util.yankFromParent(container);
        Util.yankFromParent(adView);
        // Only the container is nulled; adView is kept so the next onCreateView puts the already
        // loaded ad into a freshly inflated container.
        container = null;
    }
}
