/*
 * Gathers app-wide UI and platform helpers. Page views flow from logPageView, which turns the
 * sender's class name into a label, through logEvent to Flurry and then to the Google Analytics
 * tracker. Ad setup looks up an ad key in the config page list and adds a single AdViewFragment to
 * R.id.ad_view_container. fetchRemoteFile keeps ETag and Last-Modified values in the "settings"
 * preferences between calls, so later downloads are conditional. Nested types format weather
 * reports, count progress-bar requesters and read typed values out of JSON config.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.fragments.AdViewFragment;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Ad;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$AdTile$AdTileSize;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile$TileSize;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Page;
import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static helpers for analytics, ad placement, date and time formatting, sharing intents and cached
 * remote files. Most of them read SybeMexApplication.getInstance(), so the application must
 * already be running.
 */
public class Util {
	private static String cachedText = null;

	// Upper-cased last character of s, or '?' when s is empty.
	static char lastCharUpperCase(String s) {
		return s.length() == 0 ? '?' : Character.toUpperCase(s.charAt(s.length() - 1));
	}

	/**
	 * Closes c and swallows IOException. c must not be null, because close() is called on it
	 * directly.
	 */
	public static void safeClose(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * Decodes a raw resource into a Bitmap and closes the stream even when decoding throws. Data
	 * BitmapFactory cannot decode gives null.
	 */
	public static Bitmap getImage(Context context, int id) {
		InputStream in = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			Util.safeClose(in);
		}
	}

	/**
	 * Inserts a space before every character that changes under toLowerCase, that is, each
	 * upper-case letter. Example: "NoticesInbox" becomes " Notices Inbox". A leading capital also
	 * gets a space, so the result starts with a blank. i only mirrors j.
	 */
	public static String fromCamelCaseToHumanReadable(String s) {

		int i = 0;
		int j = 0;
		while (j < s.length()) {
			if (s.charAt(j) != s.toLowerCase().charAt(j)) {
				i = j;
				s = s.substring(0, i) + " " + s.substring(i);
				// Steps past the letter that the inserted space pushed one place right, so it is
				// not tested again and spaced twice.
				j++;
			}
			j++;
		}

		return s;
	}


	public static void logEvent(Context context, String event) {
		logEvent(context, event, null);
	}

	/**
	 * Flurry gets the parameters only when the map is non-empty. A null or empty map logs the bare
	 * event name.
	 */
	public static void logEvent(Context context, String event, Map<String,String> params) {
		if(params != null && params.size() > 0) {
			FlurryAgent.logEvent(event,params);

			for(Map.Entry<String,String> entry : params.entrySet()) {
			}
		} else {
			FlurryAgent.logEvent(event);
		}
	}

	/**
	 * Centralized page-view tracking so all pages are tracked with the same strategy.
     */
	public static void logPageView(Context context, Object sender) {
        // Passes an empty, non-null map, which logEvent treats the same as no parameters.
        logPageView(context, sender, new HashMap<String, String>());
	}

	public static void logPageView(Context context, Object sender, String url) {
        // A null url falls back to the parameterless form instead of logging a "url" entry with a
        // null value.
        if(url == null) {
            logPageView(context, sender);
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("url",url);

        logPageView(context, sender,params);
	}

	public static void logPageView(Context context, Object sender,  Map<String, String> params) {
		// Keeps only the text after the last dot. "com.bradanor.mobilemet.TabletHomePage" gives
		// "TabletHomePage", and a nested class keeps its "Outer$Inner" form.
		String className = sender.getClass().getName();
		String[] compsOfClassname = className.split("\\.");
		className = compsOfClassname[compsOfClassname.length - 1];

        String readableName = className;
        // Known screens get fixed labels. The two tiled-product classes share "Weather Map" and
        // the two tablet web views share "Web", so their events are counted together.
        if(className.equals("CurrentConditionsV2")) {
            readableName = "Current Conditions";
        } else if(className.equals("TiledProductsActivityBase")) {
            readableName = "Weather Map";
        } else if(className.equals("TiledProductsActivityV2")) {
            readableName = "Weather Map";
        } else if(className.equals("TabletWebView")) {
            readableName = "Web";
        } else if(className.equals("TabletArticleWebView")) {
            readableName = "Web";
        } else if(className.equals("TabletHomePage")) {
            readableName = "Home";
        }  else if(className.equals("AlertLocationPrefsFragment")) {
            readableName = "Alert Locations";
        }  else if(className.equals("AlertPreferencesActivity")) {
            readableName = "Alert Preferences";
        }  else if(className.equals("LocationPicker")) {
            readableName = "Alert Location Picker";
        }  else if(className.equals("NoticesInboxActivity")) {
            readableName = "Alerts Inbox";
        }  else if(className.equals("PlacesChooserActivity")) {
            readableName = "Places Chooser";
        }  else if(className.equals("AlertSettingsOtherFragment")) {
            readableName = "Other Alert Settings";
        }  else if(className.equals("PrivacyPolicyActivity")) {
            readableName = "Privacy Policy";
        }  else if(className.equals("SubmitContentPopup")) {
            readableName = "Submit UGC Content";
        }  else if(className.equals("TermsConditionsActivity")) {
            readableName = "Terms of Conditions";
        }  else if(className.equals("UserContentSubmissionActivity")) {
            readableName = "UGC Submission Form";
        }
        else {
          // Any other class, such as "SettingsActivity", becomes " Settings Activity", leading
          // space included.
          readableName = fromCamelCaseToHumanReadable(className);
        }

		// For example, TabletHomePage produces the event "Home: Page View".
		String eventName = readableName + ": Page View";

		logEvent(context, eventName,params);
		FlurryAgent.onPageView();

        // send page view to Google
        Tracker tracker = SybeMexApplication.getInstance().getDefaultTracker();
        tracker.setScreenName(readableName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Resource id 0 or -1 means no icon. INVISIBLE hides the image but keeps its layout space.
	 */
	public static void setIconImage(ImageView image_view, int icon_id) {
		if (icon_id == 0 || icon_id == -1) {
			image_view.setVisibility(View.INVISIBLE);
		} else {
			image_view.setVisibility(View.VISIBLE);
			image_view.setImageResource(icon_id);
		}
	}

	/**
	 * Any unit other than "C" or "K", including "F", is returned unchanged. Example: 20 C gives
	 * 20*9/5+32 = 68, and 293.15 K gives the same 68. uom must not be null.
	 */
	static float toFahrenheit(float temp, String uom) {
		if (uom.equals("C")) {
			return temp * 9f / 5f + 32;
		} else if (uom.equals("K")) {
			return (temp - 273.15f) * 9f / 5f + 32;
		} else {
			return temp;
		}
	}
	
	/**
	 * Math.round rounds halves upward: 45 gives 50, 44.9 gives 40, and -45 gives -40.
	 */
	public static float roundToTen(float value) {
		return Math.round(value / 10f) * 10f;
	}

	public static String dateTimeStr(Calendar c) {
		
		Context ctx = SybeMexApplication.getInstance().getApplicationContext();
		// Both formatters work on c.getTime(), so the text follows the formatters' default time
		// zone rather than c's own zone.
		return DateFormat.getMediumDateFormat(ctx).format(c.getTime()) + " " + DateFormat.getTimeFormat(ctx).format(c.getTime());
	}
	
	/**
	 * In 24-hour mode minutes are always shown, whatever the argument. In 12-hour mode HOUR (0-11)
	 * is used with 0 shown as 12, followed by AM or PM. Example: 13:05 gives "1:05 PM" with
	 * minutes, "1PM" without, and "13:05" in 24-hour mode. With timezone set, the zone's short
	 * name is appended, using its daylight name when c's instant falls in daylight time.
	 */
	public static String timeStr(Calendar c, boolean minutes, boolean timezone) {
		Context ctx = SybeMexApplication.getInstance().getApplicationContext();
		StringBuilder sb = new StringBuilder();
		boolean use24Hr = android.text.format.DateFormat.is24HourFormat(ctx);
		
		if(use24Hr) {
			// HOUR_OF_DAY is not zero-padded, so 9:05 reads "9:05".
			sb.append(c.get(Calendar.HOUR_OF_DAY));
			minutes = true;
		} else {
			int hour = c.get(Calendar.HOUR);
			if(hour == 0) hour = 12;
			sb.append(hour);
		}
		
		if(minutes) {	
			sb.append(String.format(":%02d", c.get(Calendar.MINUTE)));
		}
		if(!use24Hr) {
			if(minutes) {
				sb.append(' ');
			}
			String s = "AM";
			if(c.get(Calendar.AM_PM) == Calendar.PM) s = "PM";
			sb.append(String.format("%s",s));
		}
		
		if(timezone) {
			TimeZone tz = c.getTimeZone();
			sb.append(' ');
			sb.append(tz.getDisplayName(tz.inDaylightTime(c.getTime()),TimeZone.SHORT));
		}
		
		return sb.toString();
	}

	public static String dateStr(Calendar c) {
		// MONTH is zero-based, hence the +1. No field is padded, so the fifth day of the third
		// month reads "3/5/" followed by the year.
		return String.format("%1$d/%2$d/%3$d", c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR));
	}

	/**
	 * Reuses the object held by calendarHolder and only changes its zone id. Calls may therefore
	 * hand back the same instance, and a caller that keeps the result sees later zone changes.
	 */
	public static Calendar getLocalCalendar(String tzID) {
		LocalCalendar c = (LocalCalendar) calendarHolder.get();
		c.setTimeZoneId(tzID);
		return c;
	}

	private static final CalendarThreadLocal calendarHolder = new CalendarThreadLocal((byte) 0);

    public static final UnitsConversion ENGLISH_UNITS_CONVERSION = new Util$EnglishUnitsConversion();
    public static final UnitsConversion METRIC_UNITS_CONVERSION = new Util$MetricUnitsConversion();
	/**
	 * Sunday sits at index 0, so a Calendar.DAY_OF_WEEK value (Sunday is 1) needs 1 subtracted
	 * before indexing.
	 */
	public static final String[] dayNames = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * Bolds only the text just appended: the span starts at the builder's old length and covers s.
	 * EXCLUSIVE_EXCLUSIVE keeps text appended later from growing the bold span.
	 */
	public static void appendBold(SpannableStringBuilder b, String s) {
		int start = b.length();
		int len = s.length();
		b.append(s);
		b.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	static void logError(Exception ex) {
		Log.e("MeteoApp:Util", ex.toString());
	}

	/**
	 * Builds the dialog but does not show it, so the caller must call show(). The layout must
	 * contain R.id.minDBody and R.id.miniDismiss, or the calls on the null views throw
	 * NullPointerException.
	 */
	public static Dialog createMessageDialog(Context context, int title_res, int body_res) {
		// final so the click listener can capture it and dismiss this same dialog.
		final Dialog dialog;
		dialog = new Dialog(context, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.min_dialog_layout);

		dialog.setTitle(title_res);
		((TextView) dialog.findViewById(R.id.minDBody)).setText(body_res);

		Button done = (Button) dialog.findViewById(R.id.miniDismiss);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Returns defaultValue when arguments is null, and also when the key is missing or holds a
	 * non-String value, since getString then returns null.
	 */
	public static String getArgumentString(Bundle arguments, String string,
			String defaultValue) {
		String value = defaultValue;
		if (arguments != null) {
			value = arguments.getString(string);
			if (value == null) value = defaultValue;
		}
		return value;
	}

	/**
	 * Seventeen entries: the sixteen 22.5-degree compass points plus a second "N" at index 16. An
	 * index of degrees/22.5, rounded, therefore still lands on "N" near 360; 355 degrees gives
	 * 15.8, which rounds to 16.
	 */
	public static final String[] dirNames = {"N","NNE","NE","ENE","E","ESE","SE","SSE","S","SSW","SW","WSW","W","WNW","NW","NNW","N"};

    /**
     * Collects the keys of the ads configured for the page named by the fragment's "page_id"
     * argument, skipping null entries. A missing page_id reads as 0. It returns null, not an empty
     * list, when the id is out of range, the page is null or it has no ads. The fragment's
     * arguments must be non-null.
     */
    public static ArrayList<String> setupAdsForForecast(ForecastViewFragment forecast_view_frag) {

        Bundle args = forecast_view_frag.getArguments();


        int page_id = args.getInt("page_id");

        List<SybeMexConfig$Ad> ad_list = null;
        ArrayList<String> ad_keys = null;

        if (page_id >= 0 && SybeMexApplication.getInstance().config.pages.size() > page_id) {
            SybeMexConfig$Page page = SybeMexApplication.getInstance().config.pages.get(page_id);

            if (page != null) {
                if (page.ad_list.size() > 0) {
                    ad_list = page.ad_list;

                    ad_keys = new ArrayList<String>();

                    for (int i = 0; i < ad_list.size(); i++) {
                        if (ad_list.get(i) != null)
                            ad_keys.add(ad_list.get(i).key);
                    }
                }
            }
        }

        return ad_keys;

      }

	/**
	 * Takes the ad at ad_index when it is in range, otherwise the page's last ad. For example,
	 * index 5 on a page with three ads uses the third. With no valid page or no ads, adKey stays
	 * null and addAdFragment does nothing.
	 */
	private static void setupAdForPage(FragmentManager manager, int page_id, int ad_index, boolean forceBanner) {

		List<SybeMexConfig$Ad> ad_list = null;
		String adKey = null;

		if (page_id >= 0 && SybeMexApplication.getInstance().config.pages.size() > page_id) {
			SybeMexConfig$Page page = SybeMexApplication.getInstance().config.pages.get(page_id);
			if(page != null) {
				if(page.ad_list.size() > 0) {
					ad_list = page.ad_list;
					if (ad_index < 0 || ad_index >= ad_list.size()) {
						adKey = page.ad_list.get(page.ad_list.size()-1).key;
					} else {
						adKey = ad_list.get(ad_index).key;
					}

				}
			}
		}
		addAdFragment(manager, adKey, forceBanner);
	}

	/**
	 * Reads the page id from the fragment's arguments and places the ad through its child fragment
	 * manager, so the fragment's own layout must hold R.id.ad_view_container.
	 */
	public static void setupAd(Fragment frag, View v, int ad_index, boolean forceBanner) {
		int pageId = frag.getArguments().getInt("page_id");
		setupAdForPage(frag.getChildFragmentManager(), pageId, ad_index, forceBanner);
	}

	/**
	 * Skips the config lookup and uses the given key as is; a null key adds nothing.
	 */
	public static void setupAd(Fragment frag, String adKey, boolean forceBanner) {
		addAdFragment(frag.getChildFragmentManager(), adKey, forceBanner);
	}

    public static void setupAd(Fragment frag, View v, int ad_index) {
	    setupAd(frag, v, ad_index, false);
    }

	/**
	 * Uses the page's first ad without forcing a banner.
	 */
	public static void setupAd(Fragment frag, View v) {
		setupAd(frag, v, 0, false);
	}

	/**
	 * Same lookup for an activity, with the page id passed in and the ad placed through its
	 * support fragment manager.
	 */
	public static void setupAd(ActionBarActivity frag, int pageId, int ad_index, boolean forceBanner) {
		setupAdForPage(frag.getSupportFragmentManager(), pageId, ad_index, forceBanner);
	}

	/**
	 * Keeps at most one ad per container. If the container already holds a fragment, nothing is
	 * replaced, so a later call with another key keeps the first ad.
	 */
	private static void addAdFragment(FragmentManager fm, String adKey, boolean forceBanner) {
		if(adKey == null) return;
		
		if(fm.findFragmentById(R.id.ad_view_container) != null) {
			// skip if already there
			return;
		}
		
		Bundle args = new Bundle();
		args.putString("unit", adKey);
		args.putBoolean("forceBanner", forceBanner);
		
		Fragment adViewFragment = new AdViewFragment();
		adViewFragment.setArguments(args);
		
		// put it in the page
		FragmentTransaction trans = fm.beginTransaction();
		trans.replace(R.id.ad_view_container, adViewFragment);
		// commit() runs the transaction later on the main thread, not at once. It throws
		// IllegalStateException if called after the host has saved its state.
		trans.commit();
	}
	
	/**
	 * Debug text for a MeasureSpec. For example, an EXACTLY spec of 480 gives "exactly 480".
	 */
	public static String describeSpec(int spec) {
		
		String mode = "";
		switch(View.MeasureSpec.getMode(spec)) {
			case View.MeasureSpec.AT_MOST:
				mode = "at most";
				break;
				
			case View.MeasureSpec.EXACTLY:
				mode = "exactly";
				break;
				
			case View.MeasureSpec.UNSPECIFIED:
				mode = "unspecified";
				break;
		}
		
		int size = View.MeasureSpec.getSize(spec);
		return String.format("%1$s %2$d", mode, size);
	}
	
	/**
	 * Makes the common stuff for checking google maps and returns true if it can be shown.
	 * @return true if we think it can show the google map.
	 */
	public static boolean checkGoogleMaps(Activity activity, int request_code, GooglePlayCheckListener listener) {
		GooglePlayChecker checker = new GooglePlayChecker(activity, request_code, listener);
		return checker.check();
	}
	
	/**
	 * Swaps in the places-button layout as the action bar's custom view. The mask limits the
	 * change to DISPLAY_SHOW_CUSTOM, so other display options keep their state.
	 */
	public static View showPlacesButton(ActionBarActivity a) {
		ActionBar ab = a.getSupportActionBar();

		ab.setCustomView(R.layout.custom_action_bar_detail_button);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		
		return ab.getCustomView();
	}

	/**
	 * Clears only the custom-view flag. The custom view itself stays set, and showPlacesButton
	 * sets it again on the next call.
	 */
	public static void hidePlacesButton(ActionBarActivity a) {
		ActionBar ab = a.getSupportActionBar();
		ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	
	/**
	 * Opens a mail chooser addressed to the support address. The body footer lists the SDK level,
	 * app version, user id from the prefs database, subscription id and device token. Missing
	 * values are written as "Unknown", "" or "undefined".
	 */
	public static void emailSupport(Activity a) {

		String vName = "Unknown";

		try {
			PackageInfo pInfo = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
			vName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			
		}
		int sdk = android.os.Build.VERSION.SDK_INT;
		
		SybeMexApplication app = SybeMexApplication.getInstance();
		String username = a.getString(R.string.saft_net_user);
		String password = a.getString(R.string.saft_net_password);

		app.getPrefsDatabase().getAlertCredentials(username, password);

		String apiToken = NotificationsManager.getInstance().getDeviceToken();
		if(apiToken == null) apiToken = "undefined";

		String service_id = NotificationsManager.getInstance().getSubscriptionId();
		if(service_id == null) service_id = "";
		
		Pair<String,String> auth = app.getPrefsDatabase().getAuth(username, password);
		String userId = "Unknown";
		// userId is the first element of the auth pair; a null pair or a null first leaves
		// "Unknown".
		if(auth != null && auth.first != null) userId = auth.first;
		
		// Locale.US keeps the SDK number in ASCII digits whatever the device locale.
		String body = String.format(Locale.US, "\n\n---\nSDK version: %1$d\nApp version: %2$s\nUser ID: %3$s\nSAF-T-Net ID: %4$s\nAPID: %5$s\n", sdk, vName, userId, service_id, apiToken);

		String emailAddress = a.getString(R.string.support_email);

		String uri = String.format(Locale.US, "mailto:%1$s", emailAddress);

		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
		// Order matters: setData clears the type set on the line before, while the reverse order
		// would drop the URI instead. The intent ends up with only the mailto: data, and
		// ACTION_SENDTO with that data limits the chooser to mail apps.
		emailIntent.setData(Uri.parse(uri));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Service Request for Android");
		emailIntent.putExtra(Intent.EXTRA_TEXT,body);
		a.startActivity(Intent.createChooser(emailIntent, "Email Support"));
	}

    /**
     * Same mailto: intent as emailSupport but with no recipient, so the user enters one. The body
     * names the app and its Play Store link from string resources.
     */
    public static void shareApp(Activity a) {
        String template = "I just downloaded a new weather app from %1$s and it's really slick! I thought you might like to try it out too. You can download it from the Google Play store here %2$s";
        String body = String.format( Locale.US, template,
                a.getString(R.string.app_name),
                a.getString(R.string.playstore_app_link)
        );

        String uri = String.format(Locale.US, "mailto:");

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse(uri));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(Locale.US, "Have you seen %1$s?", a.getString(R.string.app_name)));
        emailIntent.putExtra(Intent.EXTRA_TEXT,body);
        a.startActivity(Intent.createChooser(emailIntent, "Share App"));

    }

	/**
	 * Detaches view so it can be added to another parent without addView throwing because the view
	 * already has one. A null view, or a parent that is not a ViewGroup, is left alone.
	 */
	public static void yankFromParent(View view) {
		if (view == null) return;
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup par = (ViewGroup) parent;
			par.removeView(view);
		}
	}

	/**
	 * Returns each element's toString in order; a null element throws NullPointerException.
	 */
	public static String[] getNames(Object[] val) {
		String[] names = new String[val.length];

		for (int i = 0; i < val.length; i++) {
			names[i] = val[i].toString();
		}

		return names;
	}

	@SneakyThrows
	public static void fetchRemoteFile(Context context, String uri_str, String filename, String etag_prefix) {
		URI uri = URI.create(uri_str);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

		// An empty string means nothing was stored, and no header is sent for it.
		String etag = sp.getString(etag_prefix + ".etag", "");
		String modified = sp.getString(etag_prefix + ".modified", "");

		HttpGet request = new HttpGet(uri);
		SharedPreferences.Editor edit = sp.edit();

		Log.d("MeteoApp:Util", "Checking updates");

		if (etag.length() != 0) {
			Log.d("MeteoApp:Util", String.format("ETag was set, adding to header %s", etag));
			request.addHeader("If-None-Match", etag);
		}

		if (modified.length() != 0) {
			Log.d("MeteoApp:Util", String.format("Last-Modified was set, adding to header %s", modified));
			request.addHeader("If-Modified-Since", modified);
		}

		HttpResponse resp = client.execute(request);
		if (resp.getStatusLine().getStatusCode() == 304) {
			Log.d("MeteoApp:Util", "Content wasn't changed");
		} else if (resp.getStatusLine().getStatusCode() == 200) {
			Log.d("MeteoApp:Util", "Found Update");
			// Downloading into a temp file keeps the previous file in place until the body has
			// been written in full.
			String workingFile = filename + ".tmp";
			FileOutputStream fos = context.openFileOutput(workingFile, Context.MODE_PRIVATE);
			try {
				resp.getEntity().writeTo(fos);
			} finally {
				fos.close();
			}

			File working = context.getFileStreamPath(workingFile);
			File stored = context.getFileStreamPath(filename);
			// Deleting first clears the target name for renameTo.
			stored.delete();
			working.renameTo(stored);

			Header modifiedHeader = resp.getLastHeader("Last-Modified");
			// HttpClient matches header names case-insensitively, so "Etag" also finds "ETag".
			Header etagHeader = resp.getLastHeader("Etag");

			if (etagHeader != null) {
				edit.putString(etag_prefix + ".etag", etagHeader.getValue());
			} else {
				// Removing a validator the new response lacks keeps a stale value from being sent
				// with the next request.
				edit.remove(etag_prefix + ".etag");
			}

			if (modifiedHeader != null) {
				edit.putString(etag_prefix + ".modified", modifiedHeader.getValue());
			} else {
				edit.remove(etag_prefix + ".modified");
			}
		}
		// Written for every response that arrives, whatever its status, so it records the last
		// check rather than the last change. commit() writes synchronously.
		edit.putLong(etag_prefix + ".LastUpdate", System.currentTimeMillis());
		edit.commit();
		} finally {
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * Builds an HTML fragment: the title as h2, an optional byline in a ul of class "byline", then
	 * the body. All three are inserted as given, so they must already be HTML.
	 */
	public static String formatArticle(String title, String byline, String body) {
		StringBuilder sb = new StringBuilder();
		sb.append("<h2>");
		sb.append(title);
		sb.append("</h2>");
		if(byline != null) {
			sb.append("<ul class=\"byline\"><li>");
			sb.append(byline);
			sb.append("</li></ul>");	
		}
		sb.append(body);

		return sb.toString();
	}

	/**
	 * Counts whole UTC days since the epoch by integer division by 86,400,000 ms. For example, 1.5
	 * days after the epoch gives 1. Division truncates toward zero, so half a day before the epoch
	 * also gives 0.
	 */
	public static int getDateCode(Date date) {
		long time = date.getTime();
		return (int)(time / (1000 * 60 * 60 * 24));
	}

	public static Date getDateFromCode(int dateCode) {
		// Points at noon UTC of the coded day: code 1 gives (24+12) hours = 129,600,000 ms. The
		// 24l literal makes the product long, so large codes do not overflow int. Noon keeps the
		// date the same in any zone less than 12 hours from UTC.
		return new Date(1000 * 60 * 60 * ( dateCode * 24l + 12));
	}

	/**
	 * Runs the task on the given executor where the platform supports it (API 11+),
	 * otherwise with the default execute().
     */
	public static  <U> void executeTask(Executor executor, AsyncTask<U, ?, ?> task, U... params) {
		if(Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(executor, params);
		} else {
			task.execute(params);
		}
	}

	/**
	 * Shows a dialog fragment of the given class; which tells the dialog what to ask for.
	 */
	public static void showDialog(FragmentActivity activity, Class<? extends DialogFragment> cls, Bundle args, int which) {
		// A passed args bundle is changed in place: "which" is written into the caller's own
		// bundle.
		Bundle b = (args == null) ? new Bundle() : args;
		b.putInt("which", which);
		// Fragment.instantiate needs a public no-argument constructor on cls. The dialog is tagged
		// with the class's simple name, so it can be found again by that tag.
		DialogFragment dialog = (DialogFragment) Fragment.instantiate(activity, cls.getName(), b);
		dialog.show(activity.getSupportFragmentManager(), cls.getSimpleName());
	}

	/** Hands out queued work to a GateWorker; null when the queue is empty. */
	public interface TaskGate {
		Runnable nextTask();
	}

	public interface GooglePlayCheckListener {
		void onUpdateButtonClicked();
	}

	/** A page that can be listed in the navigation drawer. */
	public interface NavTab {
		/**
		 * Fills the given bundle rather than returning a new one.
		 */
		void getBundle(Bundle bundle);
		String getIconName();
		String getTitle();
		String getMenuTitle();
		SybeMexApplication.TabType getType();
	}

	/** @return true when the page consumed the back press */
	public interface OnBackPressedListener {
		boolean onBackPressed();
	}

	public interface PageRefresh {
		void refresh();
	}

	/** Opens a page of the given kind in the activity's page container. */
	public interface PageRequestHandler {
		void showWebPage(Bundle arguments, String title);
		void showTwitterPage(Bundle arguments, String handle);
		void showCategoriesPage(Bundle arguments, String categories);
		void showArticlePage(Bundle arguments, String title);
	}

	/** Formats the values of a weather report in the user's units. */
	public interface UnitsConversion {
		/** @param units "C", "F" or "K", as in the report */
		String formatTemperature(float value, String units);
	}

	/**
	 * A weather report, formatted for display in the given units.
	 */
	public static class MetarWrapper {
		private final BaronTextProducts.Metar.Report report;
		private final UnitsConversion units;

		public MetarWrapper(BaronTextProducts.Metar.Report report, UnitsConversion units, Calendar localCal) {
			this.report = report;
			this.units = units;
		}

		public String getTemperature() {
			// A missing temperature shows "--"; otherwise the value is cast to float and the units
			// object formats it.
			return (report.temperature == null) ? "--" : units.formatTemperature((float) report.temperature.value, report.temperature.units);
		}

		public String getWeather() {
			// Empty string when either the weather code or its text is missing.
			return (report.weather_code == null || report.weather_code.text == null) ? "" : report.weather_code.text;
		}

		public int getWeatherCode() {
			// 0 when the report has no weather code; getWeatherImages then looks up code 0.
			return (report.weather_code == null) ? 0 : report.weather_code.value;
		}

		public WeatherImageLookupTable.WeatherImageIds getWeatherImages() {
			return WeatherImageLookupTable.get(getWeatherCode());
		}

		public boolean getDaylight() {
			return report.daylight;
		}
	}

	/**
	 * Shows the activity's indeterminate progress while any active requester wants it visible.
	 */
	public static class ProgressBarManager {
		/**
		 * Weak keys let a garbage-collected requester drop out without deactivate. The bar is
		 * still only recomputed on the next call that runs update().
		 */
		private final Map<Object, Boolean> requesters = new WeakHashMap<Object, Boolean>();
		/**
		 * null whenever the last activity given was not an ActionBarActivity, which turns update()
		 * into a no-op.
		 */
		private ActionBarActivity activity;

		public void setActivity(Activity activity) {
			this.activity = (activity instanceof ActionBarActivity) ? (ActionBarActivity) activity : null;
			update();
		}

		/**
		 * Registers with visibility false and does not call update(). A requester that is already
		 * registered keeps its current value.
		 */
		public void activate(Object requester) {
			if (!requesters.containsKey(requester)) requesters.put(requester, false);
		}

		public void deactivate(Object requester) {
			requesters.remove(requester);
			update();
		}

		public void setVisible(Object requester, boolean visible) {
			// A requester that was never activated changes nothing, so activate must come first.
			if (requesters.containsKey(requester)) requesters.put(requester, visible);
			update();
		}

		private void update() {
			// Shown while at least one requester is set to true. With two requesters at true and
			// false the bar shows, and it hides only once every requester is false or removed.
			if (activity != null) activity.setSupportProgressBarIndeterminateVisibility(requesters.containsValue(true));
		}
	}

	/**
	 * Getters over a JSON object of the UI config. The required ones throw IllegalArgumentException
	 * when the key is missing, which makes the caller skip the page, tile or product.
	 */
	public static class Json {
		public static String get_required_string(JsonObject o, String key) {
			JsonElement e = o.get(key);
			// Objects, arrays and JSON null (JsonNull is not a primitive) all count as missing.
			if (e == null || !e.isJsonPrimitive()) throw new IllegalArgumentException("missing " + key);
			return e.getAsString();
		}

		public static String get_optional_string(JsonObject o, String key, String def) {
			JsonElement e = o.get(key);
			return (e == null || !e.isJsonPrimitive()) ? def : e.getAsString();
		}

		public static int get_optional_int(JsonObject o, String key, int def) {
			JsonElement e = o.get(key);
			// A primitive that is not numeric, such as "abc", makes getAsInt throw
			// NumberFormatException instead of returning def.
			return (e == null || !e.isJsonPrimitive()) ? def : e.getAsInt();
		}

		public static float get_optional_float(JsonObject o, String key, float def) {
			JsonElement e = o.get(key);
			return (e == null || !e.isJsonPrimitive()) ? def : e.getAsFloat();
		}

		public static boolean get_optional_boolean(JsonObject o, String key, boolean def) {
			JsonElement e = o.get(key);
			// A string primitive is parsed case-insensitively: "TRUE" gives true, and "yes" gives
			// false, not def.
			return (e == null || !e.isJsonPrimitive()) ? def : e.getAsBoolean();
		}

		/** A colour written as "#RRGGBB" or "#AARRGGBB". */
		public static int get_optional_color(JsonObject o, String key, int def) {
			String s = get_optional_string(o, key, null);
			// Color.parseColor throws IllegalArgumentException for a string it does not know, so a
			// bad value is not replaced by def.
			return (s == null) ? def : Color.parseColor(s);
		}

		/** "quarter", "half" or "full"; null when not given, which reads as half. */
		public static SybeMexConfig$HomePage$Tile$TileSize get_optional_size(JsonObject tile) {
			String s = get_optional_string(tile, "size", null);
			// Upper-cases with Locale.US so 'i' stays 'I' under any device locale; "Half" gives
			// HALF. Text with no matching constant throws IllegalArgumentException.
			return (s == null) ? null : SybeMexConfig$HomePage$Tile$TileSize.valueOf(s.toUpperCase(Locale.US));
		}

		public static SybeMexConfig$HomePage$AdTile$AdTileSize get_required_ad_size(JsonObject o, String key) {
			// Same upper-cased valueOf, but a missing key throws from get_required_string first.
			return SybeMexConfig$HomePage$AdTile$AdTileSize.valueOf(get_required_string(o, key).toUpperCase(Locale.US));
		}

		public static String get_optional_icon_resource(Context ctx, JsonObject o, String key, String defName) {
			String name = get_optional_string(o, key, defName);
			// name is null only when the key is missing and defName is null; then no path is
			// built.
			return (name == null) ? null : SybeMexConfig.imagePathForFilename(name, ctx);
		}

		public static String get_required_icon_resource(Context ctx, JsonObject o, String key) {
			return SybeMexConfig.imagePathForFilename(get_required_string(o, key), ctx);
		}

		public static String get_optional_landscape_icon_resource(Context ctx, JsonObject o, String key, String defName) {
			// Reads "landscape_" + key, so "icon" looks up "landscape_icon", with the same default
			// as the portrait getter.
			return get_optional_icon_resource(ctx, o, "landscape_" + key, defName);
		}

		public static String get_required_landscape_icon_resource(Context ctx, JsonObject o, String key) {
			return get_required_icon_resource(ctx, o, "landscape_" + key);
		}

		public static String get_optional_landscape_string(JsonObject o, String key, String def) {
			return get_optional_string(o, "landscape_" + key, def);
		}

		/** Decodes a path made by the icon getters: an android.resource URI or an archive entry. */
		public static Bitmap load_bitmap_from_filepath(String path, Context ctx) {
			if (path == null) return null;
			InputStream in = null;
			try {
				in = path.startsWith("android.resource://")
						? ctx.getContentResolver().openInputStream(Uri.parse(path))
						: SybeMexConfig.inputStreamForArchivedFile(path, ctx);
				return (in == null) ? null : BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				return null;
			} finally {
				if (in != null) safeClose(in);
			}
		}
	}
}
