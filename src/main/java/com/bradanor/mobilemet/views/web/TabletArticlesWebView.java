/*
 * Shows a single article as a locally built HTML page when a "content" argument is present, and
 * otherwise defers to the parent's URL loading. refresh inlines two raw CSS resources in style
 * blocks, then adds a header with an optional image and the title, an author and date block only
 * when both are given, and finally the content body. onCreateView must run before refresh, because
 * it stores the Context that the CSS readers use, chooses a phone or tablet article script and
 * applies the text zoom saved in the "settings" preferences. The constructor turns on intercept,
 * so once a page has loaded, tapped links are sent to an external viewer by the parent's
 * WebViewClient.
 */
package com.bradanor.mobilemet.views.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.bradanor.mobilemet.R;

import java.io.InputStream;

public class TabletArticlesWebView extends TabletWebView {
    protected static final String TAG = "TabletArticlesWebView";

  /**
   * Set in onCreateView and read by both CSS readers, so those readers need the view to exist
   * first.
   */
  private Context context;

    /**
     * Field values set here take effect because the parent reads custom_layout and intercept only
     * later, in onCreateView and its WebViewClient.
     */
    public TabletArticlesWebView() {
        super();
        custom_layout = R.layout.tablet_articles_webview;
        intercept = true;
    }

    /**
     * Only the exact percentages 50, 75, 100, 150 and 200 select a size, so 120 falls to NORMAL.
     * The call does nothing while there is no WebView, before onCreateView or after onDestroyView.
     */
    public void setZoomLevel(int level) {

        if (webview != null) {
            switch (level) {
                case 50:
                    webview.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                    break;
                case 75:
                    webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    break;
                case 100:
                    webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case 150:
                    webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case 200:
                    webview.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                    break;
                default:
                    webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            }
        }
    }

    @Override
    public void refresh() {
        Bundle args = this.getArguments();
        // Assumes arguments are set; without "content" the parent loads the "url" argument
        // instead.
        if (args.containsKey("content")) {
            String head = "<html><head><style>";
            head += readStyleCSS();
            head += "</style>";

	            String fonts_css = readFontsCSS();

	            head += "<style>";
				head += fonts_css;
				head += "</style></head><body>";

            StringBuilder html = new StringBuilder();
            html.append(head);

            html.append("<div id=\"header\">");
            if (args.containsKey("img")) {
                String img = args.getString("img");
                // The image URL, title, author and date are HTML-escaped, so their text cannot
                // inject markup into the page.
                html.append("<img width=\"100%%\" src=\"").append(htmlEncode(img)).append("\"/>");
            }
            html.append("<h3>").append(htmlEncode(args.getString("title"))).append("</h3>");
            html.append("</div>");

            String author_name = args.getString("author");
            String date = args.getString("date");
            if ((author_name != null) && (date != null)) {
                html.append("<div id=\"author-info\">");
                html.append("<div id=\"author\">").append(htmlEncode(author_name)).append("</div>");
                html.append("<div id=\"date\">").append(htmlEncode(date)).append("</div>");
                html.append("</div>");
            }

            // The content is appended unescaped so that its own markup renders, and a period is
            // added after it.
            html.append("<div style=\"color:#212121;font-family:'HelveticaNeueLight','HelveticaNeue-Light', 'Helvetica Neue Light','HelveticaNeue' ,'Helvetica Neue', Helvetica, Arial, 'Lucida Grande', sans-serif; font-weight:300; font-size: 20px; font-stretch:normal;\">").append(args.getString("content")).append(".").append("</div>");
            html.append("</body></html>");

            String data = html.toString();

            // A null base URL loads the page with no origin for resolving relative links.
            webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        } else {
            super.refresh();
        }
    }

    /**
     * Null passes through unchanged rather than being escaped.
     */
    private static String htmlEncode(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, root, savedInstanceState);
      context = root.getContext();

        // The R.bool.is_tablet resource selects the script asset that the parent injects after
        // load; pages without "content" keep the parent's default script.
        if (getArguments().containsKey("content")) {
            if (!getResources().getBoolean(R.bool.is_tablet))
                javascript_src = "phone_article.js";
            else
                javascript_src = "tablet_article.js";
        }

        // With no saved value the level is 100, which maps to NORMAL text size.
        int current = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("articles.webview.zoomlevel", 100);

        setZoomLevel(current);
        return view;
    }

  /**
   * Reads the raw fonts resource into a byte array sized by available() and decodes it with the
   * platform default charset. Any exception is logged and yields an empty string, so the page
   * still renders, only without those font rules.
   */
  public String readFontsCSS() {
    String res;
    try {
      Resources resources = context.getResources();

      InputStream inputStream = resources.openRawResource(R.raw.fonts);
      try {
        byte[] buffer = new byte[inputStream.available()];
        while (inputStream.read(buffer) != -1) ;

        res = new String(buffer);
      } finally {
        inputStream.close();
      }

    } catch (Exception ex) {

      Log.e("ArticlesAdapter", ex.toString() + "");
      res = "";
    }

    return res;
  }

    /**
     * Works like readFontsCSS for the raw style resource, and also falls back to an empty string
     * on any exception.
     */
    public String readStyleCSS() {
        String res;
        try {
            Resources resources = context.getResources();

            InputStream inputStream = resources.openRawResource(R.raw.style);
            try {
                byte[] buffer = new byte[inputStream.available()];
                while (inputStream.read(buffer) != -1) ;

                res = new String(buffer);
            } finally {
                inputStream.close();
            }

        } catch (Exception ex) {

            Log.e("ArticlesAdapter", ex.toString() + "");
            res = "";
        }

        return res;
    }
}
