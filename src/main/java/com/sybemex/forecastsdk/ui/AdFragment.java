/*
 * Hosts a single Mobile Ads banner inside a frame. newInstance stores the ad unit and a size flag
 * in the arguments, and onCreate reads them back. onCreateView builds the AdView once, picks its
 * size from the flag or from resource booleans, starts loading it and adds it to the frame. The
 * AdView outlives view teardown: onDestroyView detaches it from the frame so the next onCreateView
 * can add the same instance again. Pause, resume and destroy are forwarded to it, and onDestroy
 * releases it.
 */
package com.sybemex.forecastsdk.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sybemex.forecastsdk.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A Google Admob ads provider fragment.
 */
public final class AdFragment extends Fragment {
    private FrameLayout topView = null;
    private String unit = null;
    private boolean forceBannerSize = false;
    private AdView adView = null;

    /**
     * Arguments travel in the Bundle rather than through a constructor so they survive the
     * framework re-creating the fragment with the empty constructor.
     */
    public static AdFragment newInstance(String adUnitIdentifier, boolean useBannerSize) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();

        args.putString("unit", adUnitIdentifier);
        args.putBoolean("forceBannerSize", useBannerSize);
        fragment.setArguments(args);

        return fragment;
    }

    public AdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance; a missing forceBannerSize reads as false.
        Bundle args = getArguments();
        unit = args.getString("unit");
        forceBannerSize = args.getBoolean("forceBannerSize");
    }

    /**
     * With the flag set, the size is always BANNER. Otherwise two resource booleans decide:
     * tablet_mode false gives BANNER (320x50), tablet_mode true with adsize_leaderboard false
     * gives FULL_BANNER (468x60), and both true give LEADERBOARD (728x90).
     */
    private AdSize getAdSize() {
        AdSize adSize = null;

        if (forceBannerSize) {
            adSize = AdSize.BANNER;
        } else {
            Resources resources = this.getResources();

            // Is this a tablet?
            if (resources.getBoolean(R.bool.tablet_mode)) {
                // Is this a wide tablet?
                if (resources.getBoolean(R.bool.adsize_leaderboard)) {
                    adSize = AdSize.LEADERBOARD;
                } else {
                    // nope; full width
                    adSize = AdSize.FULL_BANNER;
                }
            } else {
                // 320x50
                adSize = AdSize.BANNER;
            }
        }
        return adSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy releases the ad; both fields are then cleared so no view is kept past the
        // fragment's life.
        if (adView != null) {
            adView.destroy();
        }

        adView = null;
        topView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (topView == null) {
            topView = (FrameLayout) inflater.inflate(R.layout.view_frame, container, false);
            topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        // Only the first call creates and loads an ad; calls after a view rebuild reuse the
        // existing AdView and its loaded ad.
        if (adView == null) {
            adView = createAdView(getActivity(), unit, getAdSize());

        }

        // A rebuilt view can take the same AdView only because onDestroyView removed it from its
        // old frame; adding a view that still has a parent fails.
        topView.addView(adView);


        return topView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both views are detached so the kept AdView can be re-parented; adView is not cleared
        // here, unlike topView, so it is reused.
        yankFromParent(topView);
        yankFromParent(adView);

        topView = null;
    }

    private static AdView createAdView(Activity activity, String playingUnit, AdSize adSize) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(playingUnit);
        // Height is the ad size's height converted to pixels for this screen, e.g. BANNER's 50 dp
        // at density 2.0 gives 100 px, while width fills the frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(activity));

        adView.setLayoutParams(lp);

        // Devices listed here receive test ads instead of live ones.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("TEST_EMULATOR");
        adBuilder.addTestDevice("5D7BE534B4C117E1D0F292BD81420B75");
        adBuilder.addTestDevice("1003CD5BCAA149A8B454DEADCB8EADAB");
        adBuilder.addTestDevice("DF01745A841758BAF8D404CF7543F062");
        AdRequest adRequest = adBuilder.build();

        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * Removes the view from its parent when that parent is a ViewGroup; null views and views
     * without a parent are left alone.
     */
    private void yankFromParent(View view) {
        if (view != null) {
            {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup vgParent = (ViewGroup) parent;
                    vgParent.removeView(view);
                }
            }
        }

    }

}
