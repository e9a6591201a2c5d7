/*
 * Swaps a page for the full-screen view its video asks for and back again. onShowCustomView hides
 * the page layout, adds the given view to the video layout and keeps that view and its callback.
 * onHideCustomView undoes those steps, tells the WebView the view is gone and clears both. The
 * kept view is the state isVideoFullscreen reads.
 */
package com.bradanor.mobilemet.views.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video in the video layout in place of the page, and tells the
 * callback when full screen starts and ends.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final VideoEnabledWebView webView;
    private ToggledFullscreenCallback toggledFullscreenCallback;
    /**
     * Non-null exactly while a custom view is shown, which is what isVideoFullscreen and the early
     * return in onHideCustomView test.
     */
    private View videoView;
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    public boolean isVideoFullscreen() {
        return videoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE, not GONE, so the covered page keeps its place in the layout.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // A hide without a matching show returns here, before removeView and the null callback are
        // reached.
        if (videoView == null) return;
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // Called only after the page layout is visible again, to let the WebView leave its
        // full-screen state.
        videoViewCallback.onCustomViewHidden();
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a loading view of its own, the default progress view of WebChromeClient is used.
        return (loadingView != null) ? loadingView : super.getVideoLoadingProgressView();
    }
}
