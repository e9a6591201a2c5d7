/*
 * Fragment showing a single banner ad inside an inflated frame, keeping the same ad view across
 * view recreation. newInstance stores the ad unit and the force-banner flag in arguments, and
 * onCreate reads them back. onCreateView builds the frame when needed, creates the ad once and
 * attaches it. onDestroyView detaches both views so the ad can be re-added to a new frame.
 * onResume and onPause forward to the ad, and onDestroy destroys it.
 */
package com.sybemex.forecastsdk.fragments;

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

public class AdFragment extends Fragment{

    /**
     * Android recreates fragments through a no-argument constructor, which is why the settings
     * travel in the arguments Bundle.
     */
    public AdFragment(){}

    private FrameLayout topView = null;
    private String unit = null;
    private boolean forceBannerSize = false;
    private AdView adView = null;

    public static AdFragment newInstance(String unit, boolean forceAdBannerSize) {
        AdFragment ret = new AdFragment();
        Bundle args = new Bundle();
        args.putString("unit", unit);
        args.putBoolean("forceBannerSize", forceAdBannerSize);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation via newInstance; a fragment built directly has null arguments here.
        Bundle args = getArguments();
        unit = args.getString("unit");
        forceBannerSize = args.getBoolean("forceBannerSize");
    }

    private AdSize getAdSize() {

        AdSize ret;

        // Forced banner, or a non-tablet resource configuration, yields BANNER. On tablets the
        // adsize_leaderboard resource chooses LEADERBOARD over FULL_BANNER.
        if (forceBannerSize) {
            ret = AdSize.BANNER;
        } else {

            Resources res = getResources();

            if (res.getBoolean(R.bool.tablet_mode)) {

                if (res.getBoolean(R.bool.adsize_leaderboard)) {
                    ret = AdSize.LEADERBOARD;
                } else {
                    ret = AdSize.FULL_BANNER;
                }
            } else {
                ret = AdSize.BANNER;
            }
        }

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adView != null){
            adView.destroy();
        }
        adView = null;
        topView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // topView is null on first creation and after onDestroyView, so each view cycle gets a
        // fresh frame.
        if (topView == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            topView = (FrameLayout) inflater.inflate(R.layout.view_frame, container, false);
            topView.setLayoutParams(params);
        }

        // adView is null only before first creation and after onDestroy, so the ad request loads
        // once per fragment instance, not once per view.
        if(adView == null){
            adView = createAdView(getActivity(), unit, getAdSize());
        }

        // Adding works only because onDestroyView removed the ad from its previous frame; a view
        // with a parent cannot be added again.
        topView.addView(adView);

        return topView;

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Both views are detached, so the retained adView no longer belongs to the discarded
        // frame.
        yankFromParent(topView);
        yankFromParent(adView);
        topView = null;
    }

    private static AdView createAdView(Activity parent, String unit, AdSize size) {
        final AdView ret = new AdView(parent);
        ret.setAdSize(size);
        ret.setAdUnitId(unit);
        // Width fills the frame; height is the chosen ad size's height in pixels for this
        // activity.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.getHeightInPixels(parent));
        ret.setLayoutParams(params);

        AdRequest.Builder req = new AdRequest.Builder();
        // Requests from these registered devices receive test ads.
        req.addTestDevice("TEST_EMULATOR");
        req.addTestDevice("5D7BE534B4C117E1D0F292BD81420B75");
        req.addTestDevice("1003CD5BCAA149A8B454DEADCB8EADAB");
        req.addTestDevice("DF01745A841758BAF8D404CF7543F062");

        AdRequest ad = req.build();

        ret.loadAd(ad);

        return ret;
    }

    /* I want to save pointers to the views that stay around, however, if they've been added
    / to another UI entity, you'll trigger a crash when you try to add them to another UI entity.
    / this makes sure they're not referenced anywhere before saving the pointers to them.
    */
    private void yankFromParent(View view){
        // Null views and parents that are not ViewGroups are left alone.
        if(view != null) {
            ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
        }
    }

}
