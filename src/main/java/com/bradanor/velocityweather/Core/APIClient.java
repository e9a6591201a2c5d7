package com.bradanor.velocityweather.Core;

import android.content.Context;
import android.util.Base64;

import com.bradanor.velocityweather.Utilities.AsyncTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the Velocity API settings (hosts, access key and secret, SSL, measurement system) and runs
 * the HTTP GETs. Every API URL is "<scheme>://<host><key>/<path>?<query>&ts=..&sig=..", signed as
 * the v1 API signs: sig is the URL-safe Base64 of HMAC-SHA1(secret, "<key>:<ts>").
 */
public final class APIClient
{
    public static final int METRIC = 0;
    public static final int US_STANDARD = 1;

    private static APIClient instance;

    private final List<String> apiHosts = new ArrayList<>();
    private int nextHost;
    private String key;
    private String secret;
    private boolean useSSL;
    private int measurementSystem = METRIC;

    public static synchronized APIClient getInstance()
    {
        if (instance == null) instance = new APIClient();
        return instance;
    }

    public synchronized void clearApiHosts()
    {
        apiHosts.clear();
    }

    /** host is like "cdn1.velocityweather.com/v1/"; requests take the hosts in turn. */
    public synchronized void addApiHost(String host)
    {
        apiHosts.add(host);
    }

    public synchronized void setKeyAndSecret(String key, String secret)
    {
        this.key = key;
        this.secret = secret;
    }

    public void setAppKeyAndSharedSecret(Context context, String appKey, String sharedSecret)
    {
        setKeyAndSecret(appKey, sharedSecret);
    }

    public void setUseSSL(boolean useSSL)
    {
        this.useSSL = useSSL;
    }

    public void setMeasurementSystem(int measurementSystem)
    {
        this.measurementSystem = measurementSystem;
    }

    public int getMeasurementSystem()
    {
        return measurementSystem;
    }

    /** The signed URL of an API path, or an IOException when no host or key is set. */
    synchronized String buildURL(String path, RequestParams params) throws IOException
    {
        if (apiHosts.isEmpty() || key == null || secret == null) throw new IOException("APIClient : no API host, key or secret set");
        String host = apiHosts.get(nextHost++ % apiHosts.size());
        String url = AsyncHttpClient.getUrlWithQueryString(true, (useSSL ? "https://" : "http://") + host + key + "/" + path, params);
        long ts = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(), "HmacSHA1"));
            String sig = Base64.encodeToString(mac.doFinal(String.format(Locale.US, "%s:%d", key, ts).getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
            return url + (url.contains("?") ? "&" : "?") + "ts=" + ts + "&sig=" + URLEncoder.encode(sig, "UTF-8");
        } catch (Exception e) {
            throw new IOException("APIClient : can't sign the request", e);
        }
    }

    /** GETs a URL on the calling thread and returns the body; a status other than 2xx throws. */
    static String get(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status / 100 != 2) throw new IOException("HTTP " + status + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** GETs an absolute URL off the main thread and hands the JSON body to the handler. */
    public AsyncTask performAPIRequest(final String url, final AsyncHttpResponseHandler handler)
    {
        return new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void[] params) {
                try {
                    return new JSONTokener(get(url)).nextValue();
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof JSONArray) handler.onSuccess((JSONArray) result);
                else if (result instanceof JSONObject) handler.onSuccess((JSONObject) result);
                else handler.onFailure(result instanceof Throwable ? (Throwable) result : new Throwable("No JSON at " + url));
            }
        }.execute();
    }
}
