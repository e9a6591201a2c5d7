/*
 * Shows web content in a WebView, chosen by the fragment arguments: inline HTML under "content", a
 * blank page when there is no "url", or otherwise a page or feed fetched through Feed.download on
 * an AsyncTask. onCreateView must run first to set up the view, the clients and the youtube.js
 * script. onResume then calls refresh and activates the shared progress manager, which both the
 * page client and the load task toggle. rss_etag, rss_modified, cachedHtml and contentLoaded carry
 * state between refreshes, and destroyed keeps a late task result from touching the view.
 */
package com.bradanor.mobilemet.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.models.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewFragment extends Fragment
{
	protected WebView webview;
	protected FrameLayout mainframe;
	protected LinearLayout webframe;
	Util.ProgressBarManager progressManager;
	AsyncTask<Bundle, Void, Feed.LoadResult> loadTask = null;
	protected View custom = null;
	protected WebChromeClient.CustomViewCallback customcallback = null;

	private View rootView;
	protected View findViewById(int id)
	{
		return rootView.findViewById(id);
	}

	/**
	 * Subclasses can override this to supply another layout, which must still contain main_frame,
	 * web_frame and webview.
	 */
	protected View makeView(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.activity_webview, container, false);
	}

	protected String youtube_fix = "";

	public void loadJavaScript()
	{
		// The asset is read only while the cached script is empty. An IOException leaves it empty,
		// which also skips injection in onPageFinished.
		int len = youtube_fix.length();

		if (len == 0)
		{
			try
			{
				StringBuilder buf = new StringBuilder();
				InputStream json = getActivity().getAssets().open("youtube.js");
				InputStreamReader in = new InputStreamReader(json);

				// Copies the asset in 1024-char chunks until read returns -1 at the end of the
				// stream.
				char[] cbuf = new char[1024];
				while (true)
				{
					int read = in.read(cbuf);
					if (read == -1)
					{
						break;
					}

					buf.append(cbuf, 0, read);
				}
				in.close();

				youtube_fix = buf.toString();
			}
			catch (IOException e)
			{
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		destroyed = false;
		rootView = makeView(inflater, container);
		progressManager = SybeMexApplication.getInstance().getProgressBarManager();
		mainframe = (FrameLayout)findViewById(R.id.main_frame);
		webframe = (LinearLayout)findViewById(R.id.web_frame);

		loadJavaScript();

		// contentLoaded belongs to each new view, so a fresh view lets code 2 replay cachedHtml.
		contentLoaded = false;
		webview = (WebView)findViewById(R.id.webview);

		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				Log.d("BROWSER", "SHOW VIEW");
				// Fullscreen content from the page is shown in main_frame over a hidden web_frame.
				// custom and customcallback are kept so that onHideCustomView and onDestroy can
				// undo it.
				webframe.setVisibility(View.INVISIBLE);
				mainframe.addView(view);
				custom = view;
				customcallback = callback;
			}

			@Override
			public void onHideCustomView() {
				Log.d("BROWSER", "HIDE VIEW");
				if (custom != null)
				{
					custom.setVisibility(View.GONE);
					mainframe.removeView(custom);
					custom = null;
					customcallback.onCustomViewHidden();
					webframe.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("BROWSER", consoleMessage.message() + " -- From line "
						+ consoleMessage.lineNumber() + " of "
						+ consoleMessage.sourceId() );
				return true;
			}
		});

		webview.setWebViewClient(new WebViewClient()
		{
			private boolean pageFinished = false;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progressManager.setVisible(WebViewFragment.this, true);
				pageFinished = false;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				Log.d("BROWSER", "PAGE FINISHED");
				if (youtube_fix.length() > 0)
				{
					// Runs the cached script, wrapped as a function expression, on every finished
					// page.
					view.loadUrl(String.format("javascript:(%s)();", youtube_fix));
				}
				progressManager.setVisible(WebViewFragment.this, false);
				pageFinished = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false leaves navigation to the WebView, so loads before a page first
				// finishes stay inside it; pageFinished is reset on each page start.
				Log.d("BROWSER", String.format("Override %s", url));
				// once the page has loaded, further links open outside the app
				if (pageFinished)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		return rootView;
	}

	@Override
	public void onResume()
	{
		Log.d("BROWSER", "onResume()");
		super.onResume();
		// A load starts on every resume, and refresh itself skips when a task is still running.
		refresh();
		progressManager.activate(this);

		String url = getArguments().getString("url");
		Util.logPageView(getActivity().getApplicationContext(), this, url);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		progressManager.deactivate(this);
	}

	protected void refresh()
	{
		// A running task blocks a second load, so at most one is in flight.
		if (loadTask != null)
		{
			return;
		}

		Bundle args = getArguments();

		if (args.containsKey("content"))
		{
			String content = args.getString("content");
			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
		else if (!args.containsKey("url"))
		{
			webview.loadUrl("about:blank");
		}
		else
		{
			loadTask = new AsyncTask<Bundle, Void, Feed.LoadResult>()
			{
				protected String url;
				protected boolean followLink = false;

				@Override
				protected void onPreExecute()
				{
					progressManager.setVisible(WebViewFragment.this, true);
				}

				@Override
				protected Feed.LoadResult doInBackground(Bundle... args)
				{
					url = args[0].getString("url");
					// "rss" defaults to false, and followLink stays false when
					// "article-follow-link" is absent.
					boolean rss = args[0].containsKey("rss") ? args[0].getBoolean("rss") : false;
					if (args[0].containsKey("article-follow-link"))
					{
						followLink = args[0].getBoolean("article-follow-link");
					}

					// The stored etag and modified values are sent with each download and are
					// replaced only on code 3 with items.
					Feed.LoadResult result = Feed.download(url, rss_etag, rss_modified, rss);
					return result;
				}

				@Override
				protected void onPostExecute(Feed.LoadResult result)
				{
					// After onDestroy the result is dropped and loadTask stays set.
					if (destroyed)
					{
						return;
					}
					// A null result only hides progress and frees the task, leaving contentLoaded
					// unchanged.
					if (result == null)
					{
						progressManager.setVisible(WebViewFragment.this, false);
						loadTask = null;
						return;
					}

					// Codes not listed here, and code 3 with an empty item list, load nothing but
					// still finish the load below.
					switch (result.code)
					{
					case 3:
						if (!result.feed.items.isEmpty())
						{
							rss_etag = result.etag;
							rss_modified = result.modified;
							webview.loadUrl("about:blank");

							if (followLink)
							{
								// open the first link
								webview.loadUrl(result.feed.items.get(0).url);
							}
							else
							{
								// parse it as an article
								cachedHtml = result.feed.items.get(0).formatWebView();
								webview.loadDataWithBaseURL(null, cachedHtml, "text/html", "utf-8", null);
							}
						}
						break;

					case 0:
						webview.loadUrl("about:blank");
						break;

					case 2:
						// Code 2 replays cachedHtml only if this view has not finished a load yet.
						if (!contentLoaded && (cachedHtml != null))
						{
							webview.loadDataWithBaseURL(null, cachedHtml, "text/html", "utf-8", null);
						}
						break;

					case 1:
						// Code 1 drops the cached article HTML and loads the url itself.
						cachedHtml = null;
						webview.loadUrl("about:blank");
						webview.loadUrl(url);
						break;
					}

					// Every non-null result ends here: progress is hidden, the task is freed and
					// the content is marked loaded.
					progressManager.setVisible(WebViewFragment.this, false);
					loadTask = null;
					contentLoaded = true;
				}

				@Override
				protected void onCancelled()
				{
					// Clearing the task lets the next refresh start a new one.
					loadTask = null;
				}
			};

			loadTask.execute(args);
		}
	}

	protected String rss_etag = "";
	protected String rss_modified = "";
	String cachedHtml = null;
	boolean contentLoaded = false;
	protected boolean destroyed = false;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
		// Hides a still-open fullscreen view and notifies the WebView through its callback, as
		// onHideCustomView does, without removing it from main_frame.
		if (custom != null)
		{
			custom.setVisibility(View.GONE);
			customcallback.onCustomViewHidden();
		}
	}
}
