/*
 * Background HTTP request that builds a GET, POST, PUT or DELETE for a URL, attaches the params as
 * a JSON body when the request can carry one, and runs it with a new DefaultHttpClient. A 200
 * response yields its body text, or "{}" for an empty body. A failure response whose JSON
 * error_code matches one of ServerApi's two key error codes yields a small object holding just
 * that code, and anything else yields null. The result goes through onPostExecute to deliverResult
 * on the UI thread.
 */
package com.sybemex.bsalerts.bsalerts;

import android.os.AsyncTask;
import android.util.Log;

import com.sybemex.bsalerts.bsalerts.utils.JsonConversion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

class ServerRequestTask extends AsyncTask {
    private HashMap<String,Object> params;
    private String method;
    private String url;
    final ServerApi api;

    /**
     * The params map is kept by reference, so changes made to it before the task runs appear in
     * the request.
     */
    public ServerRequestTask(ServerApi serverApi, String httpMethod, String url, HashMap<String,Object> params) {
        super();
        api = serverApi;
        this.params = params;
        this.method = httpMethod;
        this.url = url;
    }

    /**
     * The execute arguments are ignored; the request is built entirely from the constructor's
     * fields.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest();
    }

    private String sendRequest() {
        HttpClient httpClient = new DefaultHttpClient();
        Log.d("BSAlerts/ServerApi", this.method + ": " + this.url);
        if (params != null && params.size() != 0) {
            Log.d("BSAlerts/ServerApi", params.toString());
        }

        try {
            HttpResponse httpResponse;
            HttpUriRequest request;
            String string;
            HttpRequestBase httpRequestBase;
            // Method matching is case-sensitive, and anything other than POST, PUT or DELETE
            // becomes a GET, so "post" sends a GET. A null method throws NullPointerException,
            // which neither catch below handles.
            if (this.method.equals("POST")) {
                request = new HttpPost(this.url);
            }
            else {
                if (this.method.equals("PUT")) {
                    request = new HttpPut(this.url);
                }
                else {
                    if (this.method.equals("DELETE")) {
                        request = new HttpDelete(this.url);
                    }
                    else {
                        request = new HttpGet(this.url);
                    }
                }
            }
            // On POST or PUT, any non-null params, even an empty map, become a JSON body with a
            // JSON content type. An empty map sends "{}".
            if (params != null && request instanceof HttpEntityEnclosingRequestBase) {
                string = JsonConversion.jsonObjectToString(new JSONObject(params));
                ((HttpEntityEnclosingRequestBase)request).setEntity(new StringEntity(string, "UTF8"));
                httpRequestBase = (HttpRequestBase)request;
                httpRequestBase.setHeader("Content-type", "application/json");
            }

            httpResponse = httpClient.execute(request);
            StatusLine status = httpResponse.getStatusLine();
            HttpEntity entity = httpResponse.getEntity();

            // Only status 200 counts as success; 201 or 204 take the error path below. The body is
            // decoded with the platform default charset.
            if (status.getStatusCode() == 200) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                entity.writeTo(byteArrayOutputStream);
                string = byteArrayOutputStream.toString();
                byteArrayOutputStream.close();
                if (string == null || string.length() == 0) {
                    string = "{}";
                }
                Log.d("BSAlerts/ServerApi", "Status " + status.getStatusCode() + ": " + string);

                return string;
            }

            // An error response with no body, or an empty one, fails with the reason phrase and so
            // returns null.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (entity != null) {
                entity.writeTo(byteArrayOutputStream);
            }
            string = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();
            if (string == null || string.length() == 0) {
                throw new IOException(status.getReasonPhrase());
            }

            // A body that is not JSON is only printed and then falls through to the IOException
            // below.
            JSONObject json = null;
            try {
                json = new JSONObject(string);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }

            if (json != null) {
                // Stays -1 when error_code is missing or not a number, which skips the key-error
                // check.
                long errorCode = -1;

                try {
                    errorCode = json.getLong("error_code");
                }
                catch (JSONException ex2) {
                }
                // Key errors are passed on to the caller instead of failing the request.
                if (errorCode > 0 && (errorCode == ServerApi.accessKeyErrorCode ||
                    errorCode == ServerApi.sharedKeyErrorCode))
                {
                    // Only the error code survives; for example, a failure body holding that code
                    // and a message comes back as {"error_code":N} with the message dropped.
                    return "{\"error_code\":" + errorCode + "}";
                }
            }

            throw new IOException(status.getReasonPhrase());
        }
        catch (ClientProtocolException clientProtocolException) {
            // Protocol and I/O failures, including the IOExceptions thrown above, all become a
            // null result.
            return null;
        }
        catch (IOException iOException) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object httpResponse) {
        deliverResult((String) httpResponse);
    }

    /**
     * Receives the response string or null. The base version hands it to AsyncTask's
     * onPostExecute, which does nothing, so a subclass overrides this to use the result.
     */
    protected void deliverResult(String string) {
        super.onPostExecute(string);
    }
}
