/*
 * Shows the terms and conditions page in a WebView, with its address built from string resources,
 * and reports an analytics session and page events around the activity's lifecycle.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.flurry.android.FlurryAgent;

public class TermsConditionsActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bw_terms_conditions);
        
        final WebView webView = (WebView)(this.findViewById(R.id.terms_conditions_web_view));
        
        // Plain http is prefixed to the host resource, so that resource must hold no scheme.
        webView.loadUrl(String.format("http://%s%s", getString(R.string.bradanor_baseurl), getString(R.string.termsConditionsUrl)));
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // The session opens here and closes in onStop, matching the activity's visible lifetime.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
        
        Util.logEvent(getApplicationContext(), "terms and conditions page entered");
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
     
        // Logged on every resume, so returning to the page counts again.
        Util.logPageView(getApplicationContext(), this);
    }
}
