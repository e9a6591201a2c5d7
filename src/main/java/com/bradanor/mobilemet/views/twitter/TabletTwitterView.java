package com.bradanor.mobilemet.views.twitter;

import android.os.Bundle;

import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Twitter;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$TwitterPage;
import com.bradanor.mobilemet.views.web.TabletWebView;

/**
 * A Twitter timeline in a web view. Shown as a page it gets only its page id, so the timeline's
 * embed content is built from the page's (or the given handle's) Twitter entry.
 */
public class TabletTwitterView extends TabletWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && !args.containsKey("content")) {
            SybeMexConfig$Twitter twitter = args.containsKey("twitter")
                    ? SybeMexApplication.getInstance().config.twitter_map.get(args.getString("twitter"))
                    : ((SybeMexConfig$TwitterPage) SybeMexConfig.getPage(this)).twitter;
            if (twitter != null) {
                args.putString("baseurl", "https://www.twitter.com");
                args.putString("content", twitter.formatContent());
            }
        }
    }
}
