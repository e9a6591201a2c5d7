/*
 * Base dialog fragment that hosts a VideoEnabledWebView and loads it from its arguments: "content"
 * as HTML, with an optional "baseurl", or else "url". onCreate builds the JavaScript bridge,
 * onCreateView inflates the layout, loads the script asset once and configures the WebView and its
 * clients, and onStart calls refresh when autorefresh is set. The WebViewClient runs the cached
 * script after each page finishes. When intercept is on, it also sends link taps made after load
 * to external activities. Subclasses tune behaviour by changing the protected fields in their
 * constructors, before onCreateView reads them. onDestroyView blanks the WebView and nulls it.
 */
package com.bradanor.mobilemet.views.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.views.video.VideoEnabledWebChromeClient;
import com.bradanor.mobilemet.views.video.VideoEnabledWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TabletWebView extends DialogFragment {
    protected static final String TAG = "TabletWebView";

    /**
     * Layout resource inflated in onCreateView; it must contain inner_web, videoLayout and
     * nonVideoLayout.
     */
    protected int custom_layout;

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    protected VideoEnabledWebView webview;
    protected FrameLayout mainframe;
    protected LinearLayout webframe;

    /**
     * Hidden, and its callback notified, in onDestroy when set.
     */
    protected View custom;
    protected VideoEnabledWebChromeClient webChromeClient;
    protected WebChromeClient.CustomViewCallback customcallback;

    /**
     * Created in onCreate and exposed to page scripts under the name "android".
     */
    protected TabletWebView.JavascriptThunk jsobj;

    /**
     * Cached script text; empty means not yet loaded or unavailable, and then nothing is injected.
     */
    protected String javascript;
    /**
     * Asset file name of the script to inject; null disables loading.
     */
    protected String javascript_src;
    /**
     * When true, onStart calls refresh each time the fragment starts.
     */
    protected boolean autorefresh;

    /**
     * When true, links tapped after a page finishes loading open outside the WebView.
     */
    protected boolean intercept;

    protected boolean destroyed;


    public TabletWebView() {
        super();

        custom_layout = R.layout.tablet_web_fragment;
        custom = null;
        customcallback = null;
        javascript = "";
        javascript_src = "fix_twitter_links.js";
        destroyed = false;
        autorefresh = true;
        intercept = false;
    }

    /**
     * Loads only while the cache is empty, so a script is read at most once per instance unless
     * the asset is empty. Reads 1024 chars at a time with the default charset. An IOException
     * leaves javascript empty, which simply skips injection.
     */
    public void loadJavaScript() {
        if (javascript.length() == 0 && javascript_src != null) {
            try {
                StringBuilder script = new StringBuilder();

                InputStream input = getActivity().getAssets().open(javascript_src);
                InputStreamReader reader = new InputStreamReader(input);

                char[] buffer = new char[1024];
                int c;
                while ((c = reader.read(buffer)) != -1) {
                    script.append(buffer, 0, c);
                }

                reader.close();

                javascript = script.toString();

            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns true when it used the back press to go back in the WebView's history. It returns
     * false, leaving the press to the caller, when there is no history or no view.
     */
    public boolean moveBackBrowserIfNeeded() {
        boolean handle = false;

        if (webview != null) {
            if (webview.canGoBack()) {
                webview.goBack();
                handle = true;
            }
        }

        return handle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For "content" pages the URL passed for logging is null.
        Util.logPageView(getActivity().getApplicationContext(), this, getUrlArgument());

        getUrlArgument();
    }

    /**
     * Requires arguments to be set; returns null when there is no "url" key.
     */
    private String getUrlArgument() {
        Bundle args = getArguments();
        if (!args.containsKey("url")) {
            return null;
        } else {
            String url = args.getString("url");
            return url;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        setHasOptionsMenu(true);

        // One bridge per fragment instance, closed again in onDestroy.
        jsobj = new JavascriptThunk(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The dialog title comes from the "title" argument when arguments exist.
        if (getArguments() != null)
            dialog.setTitle(getArguments().getString("title"));
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);

        return dialog;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        destroyed = false;

        // Inflated without a parent because the fragment manager attaches the returned view.
        View view = inflater.inflate(custom_layout, null, false);
        Util.setupAd(this, view, 0);

        getActivity();

        // Runs here because reading assets needs the attached activity.
        loadJavaScript();

        view.findViewById(R.id.main_frame);

        webview = (VideoEnabledWebView) view.findViewById(R.id.inner_web);


        // JavaScript must be on for both script injection and the "android" bridge to work.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDomStorageEnabled(false);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE fetches every resource fresh on each load.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The WebView keeps only the last chrome client set, and the VideoEnabledWebChromeClient
        // installed at the end of this method replaces this one.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.d(TAG, "onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.d(TAG, "onHideCustomView");
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage msg) {
                return true;
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            // False from each page start until that page finishes, so redirects and script
            // navigations during loading stay inside the WebView.
            private boolean pageLoaded = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, String.format("onPageStarted %s", url));
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                Log.d(TAG, String.format("onPageFinished %s", url));
                if (javascript.length() > 0) {
                    // The script is wrapped as an immediately called function: "function(){...}"
                    // becomes "javascript:(function(){...})();", so the asset must hold a single
                    // function expression.
                    view.loadUrl(String.format("javascript:(%s)();", javascript));
                }

                pageLoaded = true;

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch every resource itself.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, String.format("shouldOverrideUrlLoading %1$s", url));
                // Once loaded with intercept on, the URL is given to an ACTION_VIEW activity and
                // true cancels the navigation inside the WebView; otherwise false lets the WebView
                // load it.
                if (pageLoaded && intercept) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }

        });

        // Page scripts reach jsobj as window.android, and only its @JavascriptInterface methods
        // can be called.
        webview.addJavascriptInterface(jsobj, "android");

        ViewGroup videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);
        View nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
        // No loading view is shown while video buffers.
        View loadingView = null;
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webview);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {

            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // The host activity must be an ActionBarActivity. Entering fullscreen hides the
                // action bar, adds the fullscreen and keep-screen-on flags and dims system bars on
                // API 14 and up; leaving it undoes each step.
                if (fullscreen) {
                    ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    ((ActionBarActivity) getActivity()).getSupportActionBar().show();
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webview.setWebChromeClient(webChromeClient);

        return view;
    }

    /**
     * Requires onCreateView to have run, since webChromeClient is created there.
     */
    public boolean isPlayingVideoFullScreen() {
        return webChromeClient.isVideoFullscreen();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        super.onDestroyView();

        // clear all processing
        webview.loadUrl("about:blank");

        mainframe = null;
        webframe = null;
        webview = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (autorefresh) {
            refresh();
        }
    }

    /**
     * "content" takes precedence over "url", and missing arguments make this a no-op. It needs a
     * live WebView, so it belongs between onCreateView and onDestroyView.
     */
    public void refresh() {
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("content")) {
                String base = null;
                if (args.containsKey("baseurl")) {
                    base = args.getString("baseurl");
                }

                webview.loadDataWithBaseURL(base, args.getString("content"), "text/html", "utf-8", null);
            } else if (args.containsKey("url")) {
                webview.loadUrl(args.getString("url"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        // Marks the bridge closed so page scripts that poll isClosed see true.
        jsobj.close();

        if (custom != null) {
            custom.setVisibility(View.GONE);
            customcallback.onCustomViewHidden();
        }

    }

    /**
     * Object exposed to page JavaScript that logs messages and opens URLs through the owning
     * fragment.
     */
    public static class JavascriptThunk {

        final TabletWebView webView;

        /**
         * Starts false and only ever changes to true, through close.
         */
        private boolean closed;

        public JavascriptThunk(TabletWebView webView) {
            this.webView = webView;
            this.closed = false;
        }

        @JavascriptInterface
        public void log(String message) {
            Log.i(TAG, String.format("JS message: %1$s", message));
        }

        @JavascriptInterface
        public void launch(String url) {
            Log.i(TAG, String.format("Launch: %1$s", url));
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The URL from the page opens in an external activity started by the fragment.
            webView.startActivity(browserIntent);
        }

        @JavascriptInterface
        public boolean isClosed() {
            return this.closed;
        }

        public void close() {
            this.closed = true;
        }
    }
}
