package com.bradanor.mobilemet.views.web;

import android.content.Intent;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$WebPage;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

public class WebPageView extends TabletWebView implements Util.PageRefresh {

    protected static final String TAG = "BaronWx:WebPageView";

    /**
     * Both set only by refresh; sharing needs both non-null.
     */
    private String currentUrl = null;
    private String currentTitle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.webpage_menu, menu);
    }

  @Override
  public void onStart() {
    super.onStart();
  }

    @Override
    public void onResume() {
        super.onResume();

        if(webview != null) {
            // A back history means the user navigated inside the page, so reloading here would
            // discard that.
            if (!webview.canGoBack()) {
                refresh();
            }
        }
    }

    @Override
    public void refresh() {
        if(webview != null) {
            // The config entry is cast to SybeMexConfig$WebPage, so getPage must return that type
            // for this fragment.
            SybeMexConfig$WebPage page = (SybeMexConfig$WebPage)SybeMexConfig.getPage(this);

            // The page is blanked and the history cleared before loading, so after the reset
            // canGoBack reflects only navigation within the new page.
            webview.loadUrl("about:blank");
            webview.clearHistory();
            webview.loadUrl(page.www.url);

            this.currentUrl = page.www.url;
            this.currentTitle = page.title;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");

        switch (item.getItemId()) {
            case R.id.share_link:
                // Does nothing until refresh has recorded a URL and title; the title goes in as
                // the subject and the URL as the text.
                if((this.currentUrl != null) && (this.currentTitle != null)) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.currentTitle);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, this.currentUrl);
                    startActivity(Intent.createChooser(sendIntent,"Share Link"));
                }
                break;
        }

        // Always defers to the parent afterwards, so the share item does not report itself as
        // handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyOptionsMenu() {
        Log.d(TAG, "onDestroyOptionsMenu");

        super.onDestroyOptionsMenu();
    }

}
