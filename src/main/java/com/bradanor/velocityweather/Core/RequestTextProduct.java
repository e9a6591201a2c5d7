/*
 * Each public request method wraps a Delivery around fetch, which builds the URL from path and the
 * shared params, downloads one body or every page, and posts the bodies or the error back through
 * handler. The Delivery then shapes those bodies for its callback using unwrap, items, joined or
 * firstObject. params is the one piece of state every fetch shares, so it is locked while a page
 * number is added and removed.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Utilities.Placemark;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request of a Velocity text product: a path under the API hosts plus its query. The body is
 * fetched on a worker thread and each callback form is answered on the thread that made the
 * request. A batch request fetches every page the first one announces ("meta": {"pages": n}) and
 * joins their items. Bodies are read as sent, or unwrapped from {"data": ...} and from objects
 * with a single key (besides "meta").
 */
public class RequestTextProduct
{
    private final String path;
    private final RequestParams params;
    /**
     * Bound to the constructing thread's looper, so every delivery runs there whichever worker
     * thread did the download.
     */
    private final Handler handler;
    private String serialNumber;
    /**
     * Written only by the RequestCallback forms, so it stays null for the other callback forms;
     * read before the callback runs, it holds the previous result or null.
     */
    private JSONObject jsonProduct;

    public RequestTextProduct(String path, RequestParams params)
    {
        this.path = path;
        // A null argument becomes an empty set so fetch can lock on it and add to it without a
        // null check.
        this.params = params != null ? params : new RequestParams();
        // myLooper is null on a thread that never prepared a looper, such as a plain worker
        // thread; the main looper is used then.
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public URL getURL()
    {
        // Falls back to a localhost URL on the path when buildURL fails, and to null only if even
        // that is malformed; fetch does not use this URL.
        try {
            return new URL(APIClient.getInstance().buildURL(path, params));
        } catch (IOException e) {
            try {
                return new URL("http://localhost/" + path);
            } catch (MalformedURLException e1) {
                return null;
            }
        }
    }

    /**
     * Returns the live params object, so changes made through it affect every later fetch.
     */
    public RequestParams getParams()
    {
        return params;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    /** Nothing registers status listeners in this SDK, so there is no one to tell. */
    public void notifyStatusListeners(Object status) {}

    public JSONObject getJsonProduct()
    {
        return jsonProduct;
    }

    // ---------------------------------------------------------------------------------------- //
    // Fetching

    private interface Delivery
    {
        /**
         * Gets either the bodies with error null, or bodies null with the error; it runs on
         * handler's thread.
         */
        void deliver(List<String> bodies, Throwable error);
    }

    /**
     * Starts a new thread per call, so concurrent requests on one object each download and deliver
     * separately.
     */
    private void fetch(final boolean batch, final Delivery delivery)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> bodies = new ArrayList<>();
                Throwable error = null;
                try {
                    String url;
                    // Locking makes URL building wait while another fetch on this object has
                    // "page" set, so a first-page URL never picks up a stray page number.
                    synchronized (params) {
                        url = APIClient.getInstance().buildURL(path, params);
                    }
                    bodies.add(APIClient.get(url));
                    // For a batch the count comes from the first body: "pages": 3 makes the loop
                    // fetch pages 2 and 3, giving three bodies in page order; a non-batch stops
                    // after one.
                    int pages = batch ? pages(bodies.get(0)) : 1;
                    for (int page = 2; page <= pages; page++) {
                        // Adding page, building the URL and removing page happen under one lock,
                        // with the removal in finally so a failing buildURL leaves no "page"
                        // behind.
                        synchronized (params) {
                            params.put("page", page);
                            try {
                                url = APIClient.getInstance().buildURL(path, params);
                            } finally {
                                params.remove("page");
                            }
                        }
                        bodies.add(APIClient.get(url));
                    }
                } catch (Throwable e) {
                    // Any failure, even on a later page, drops every body already fetched, so
                    // delivery never gets a partial set.
                    error = e;
                    bodies = null;
                }
                final List<String> result = bodies;
                final Throwable failure = error;
                // Posting moves the callback onto handler's thread; result and failure are final
                // copies because bodies and error were reassigned and the Runnable can only
                // capture effectively final locals.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        delivery.deliver(result, failure);
                    }
                });
            }
        }).start();
    }

    /**
     * Descends through objects until one has a "meta" holding "pages", following an object only
     * when it has exactly one key; a parse error, a non-object or a multi-key object without the
     * count yields 1. E.g. {"response": {"meta": {"pages": 4}, "data": []}} has one key, so it
     * descends and returns 4. A non-numeric "pages" also gives 1.
     */
    private static int pages(String body)
    {
        try {
            Object json = new JSONTokener(body).nextValue();
            while (json instanceof JSONObject) {
                JSONObject object = (JSONObject) json;
                JSONObject meta = object.optJSONObject("meta");
                if (meta != null && meta.has("pages")) return meta.optInt("pages", 1);
                json = object.length() == 1 ? object.opt(object.keys().next()) : null;
            }
        } catch (Exception e) {
        }
        return 1;
    }

    /** Strips {"data": x} and single-key wrappers (a "meta" key aside) down to the payload. */
    static Object unwrap(Object json)
    {
        // "data" is followed whatever else the object holds and whatever its type; otherwise the
        // single non-meta key is followed only to an object or array. E.g.
        // {"meta":{},"response":{"data":[1,2]}} reaches the response object, then [1,2].
        while (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.has("data")) {
                json = object.opt("data");
                continue;
            }
            String only = null;
            int count = 0;
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("meta")) {
                    only = key;
                    count++;
                }
            }
            Object inner = count == 1 ? object.opt(only) : null;
            // inner is null when there are zero or several non-meta keys, and null fails both
            // tests, so those objects stop here and are returned themselves.
            if (!(inner instanceof JSONObject) && !(inner instanceof JSONArray)) break;
            json = inner;
        }
        return json;
    }

    /** The first object a body holds, unwrapped; null when it holds none. */
    static JSONObject firstObject(String body)
    {
        // A null body or unparsable text gives null; for an array only element 0 is tried, and an
        // empty array gives null because opt(0) returns null.
        Object json = body != null ? unwrap(parse(body)) : null;
        if (json instanceof JSONArray) json = ((JSONArray) json).opt(0);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    private static Object parse(String body)
    {
        try {
            // nextValue reads one JSON value of any kind, object, array or scalar; malformed text
            // yields null, which the instanceof checks in callers pass over.
            return new JSONTokener(body).nextValue();
        } catch (Exception e) {
            return null;
        }
    }

    /** Every item of every body, as one array (a single object counts as one item). */
    static JSONArray items(List<String> bodies)
    {
        // Flattening goes one level only, in order; bodies that fail to parse or unwrap to a
        // scalar add nothing. E.g. pages [a,b] and [c] give [a,b,c].
        JSONArray items = new JSONArray();
        for (String body : bodies) {
            Object json = unwrap(parse(body));
            if (json instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) json).length(); i++) items.put(((JSONArray) json).opt(i));
            } else if (json instanceof JSONObject) {
                items.put(json);
            }
        }
        return items;
    }

    /** The bodies joined into one object: a key whose value (or its "data") is an array gathers all pages. */
    private static JSONObject joined(List<String> bodies)
    {
        // Stays null unless at least one body is a JSON object, so callers see null for array-only
        // or unparsable bodies.
        JSONObject result = null;
        for (String body : bodies) {
            Object json = parse(body);
            if (!(json instanceof JSONObject)) continue;
            if (result == null) result = new JSONObject();
            for (java.util.Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ((JSONObject) json).opt(key);
                // The array test uses the unwrapped value, so the wrapper is replaced:
                // {"response":{"data":[a,b]}} then {"response":{"data":[c]}} give "response":
                // [a,b,c]. Non-array values are stored raw, so later pages overwrite them.
                Object inner = unwrap(value);
                try {
                    if (inner instanceof JSONArray) {
                        JSONArray all = result.optJSONArray(key);
                        // all is assigned inside the call, so the loop appends into the same array
                        // now held by result.
                        if (all == null) result.putOpt(key, all = new JSONArray());
                        for (int i = 0; i < ((JSONArray) inner).length(); i++) all.put(((JSONArray) inner).opt(i));
                    } else {
                        result.putOpt(key, value);
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------- //
    // Callback forms

    public interface RequestCallback
    {
        void onResponse(RequestTextProduct requestTextProduct, Throwable error);
    }

    public void requestProduct(RequestCallback callback)
    {
        request(false, callback);
    }

    public void requestBatchProduct(RequestCallback callback)
    {
        request(true, callback);
    }

    private void request(boolean batch, final RequestCallback callback)
    {
        fetch(batch, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                // Set before the callback, so the callback can read it through getJsonProduct; a
                // failure resets it to null.
                jsonProduct = bodies != null ? joined(bodies) : null;
                callback.onResponse(RequestTextProduct.this, error);
            }
        });
    }

    public static final class TextProduct
    {
        public final Map<String, String> products = new HashMap<>();
        public String productUrl;

        public interface Callback
        {
            void onTextProduct(String product, Throwable error, String productUrl);
        }
    }

    public interface TextProductCallback
    {
        void onTextProduct(TextProduct product, Throwable error);
    }

    public void requestProduct(final TextProduct.Callback callback)
    {
        fetch(false, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                // The single body is passed unparsed, with the path rather than the full URL as
                // productUrl.
                callback.onTextProduct(bodies != null ? bodies.get(0) : null, error, path);
            }
        });
    }

    public void requestBatchProduct(final TextProductCallback callback)
    {
        fetch(true, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                TextProduct product = null;
                if (bodies != null) {
                    product = new TextProduct();
                    product.productUrl = path;
                    JSONObject joined = joined(bodies);
                    // The map gets one entry under path: the joined object as text, or the raw
                    // first body when no body parsed as an object.
                    product.products.put(path, joined != null ? joined.toString() : bodies.get(0));
                }
                callback.onTextProduct(product, error);
            }
        });
    }

    public interface IRequestHourly
    {
        HourlyForecast getForecastHourly();
    }

    public interface IRequestHourlySet
    {
        List<HourlyForecast> getForecastHourlySet();
    }

    public interface IRequestDaily
    {
        DailyForecast getForecastDaily();
    }

    public interface IRequestDailySet
    {
        List<DailyForecast> getForecastDailySet();
    }

    public interface IRequestNOTAMs
    {
        List<NOTAMStation> getNOTAMs();
    }

    public interface IRequestVolcanicEruption
    {
        VolcanicEruption getVolcanicEruption();
    }

    public interface IRequestWindsAndTemperaturesAloft
    {
        List<WindsAndTemperaturesAloft> getWindsAndTemperaturesAloft();
    }

    public interface IRequestMarineZones
    {
        List<MarineZone> getMarineZones();
    }

    public interface IRequestMarineForecasts
    {
        List<MarineForecast> getMarineForecasts();
    }

    /** A received product; the caller casts it to the IRequest view of what it asked for. */
    public static final class ProductAbstract implements IRequestHourly, IRequestHourlySet, IRequestDaily, IRequestDailySet,
            IRequestNOTAMs, IRequestVolcanicEruption, IRequestWindsAndTemperaturesAloft, IRequestMarineZones, IRequestMarineForecasts
    {
        /**
         * Flattened items of all bodies; each getter parses them afresh on every call.
         */
        private final JSONArray items;

        ProductAbstract(JSONArray items)
        {
            this.items = items;
        }

        private JSONObject item(int i)
        {
            return items.optJSONObject(i);
        }

        @Override
        public HourlyForecast getForecastHourly()
        {
            // Single-item getters read only item 0 and give null for an empty array; item gives
            // null for a non-object entry, which is handed to the parser as is.
            return items.length() > 0 ? VelocityWeatherAPI.parseHourlyForecast(item(0)) : null;
        }

        @Override
        public List<HourlyForecast> getForecastHourlySet()
        {
            List<HourlyForecast> list = new ArrayList<>();
            // The set getters keep whatever the parser returns, nulls included, whereas the NOTAM,
            // aloft and marine getters drop nulls through add.
            for (int i = 0; i < items.length(); i++) list.add(VelocityWeatherAPI.parseHourlyForecast(item(i)));
            return list;
        }

        @Override
        public DailyForecast getForecastDaily()
        {
            return items.length() > 0 ? VelocityWeatherAPI.parseDailyForecast(item(0)) : null;
        }

        @Override
        public List<DailyForecast> getForecastDailySet()
        {
            List<DailyForecast> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) list.add(VelocityWeatherAPI.parseDailyForecast(item(i)));
            return list;
        }

        @Override
        public List<NOTAMStation> getNOTAMs()
        {
            List<NOTAMStation> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) add(list, VelocityWeatherAPI.parseNOTAMStation(item(i)));
            return list;
        }

        @Override
        public VolcanicEruption getVolcanicEruption()
        {
            return items.length() > 0 ? VelocityWeatherAPI.parseVolcanicEruption(item(0)) : null;
        }

        @Override
        public List<WindsAndTemperaturesAloft> getWindsAndTemperaturesAloft()
        {
            List<WindsAndTemperaturesAloft> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) add(list, VelocityWeatherAPI.parseWindsAndTemperaturesAloft(item(i)));
            return list;
        }

        @Override
        public List<MarineZone> getMarineZones()
        {
            List<MarineZone> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) add(list, VelocityWeatherAPI.parseMarineZone(item(i)));
            return list;
        }

        @Override
        public List<MarineForecast> getMarineForecasts()
        {
            List<MarineForecast> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) add(list, VelocityWeatherAPI.parseMarineForecast(item(i)));
            return list;
        }

        private static <T> void add(List<T> list, T item)
        {
            if (item != null) list.add(item);
        }
    }

    /** A received body: its items, and the cities or UTC offset read from them. */
    public static final class ProductResponse
    {
        public final JSONArray jsonArray;
        public final List<Placemark> cities = new ArrayList<>();
        public final UTCOffset utcOffSet;

        ProductResponse(List<String> bodies)
        {
            // cities keeps only items that parse to a Placemark; utcOffSet comes from the first
            // item alone and is null when there is none or it is not an object.
            jsonArray = items(bodies);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                Placemark city = item != null ? VelocityWeatherAPI.parsePlacemark(item) : null;
                if (city != null) cities.add(city);
            }
            JSONObject first = jsonArray.optJSONObject(0);
            utcOffSet = first != null ? VelocityWeatherAPI.parseUTCOffset(first) : null;
        }
    }

    /**
     * Answers both callers' forms: onProductReceived with the product (or onResponse(JSONObject,
     * error) on failure), and onResponse(ProductResponse, error).
     */
    public abstract static class ProductCallback
    {
        public void onProductReceived(ProductAbstract product) {}

        public void onResponse(JSONObject response, Throwable error) {}

        public void onResponse(ProductResponse response, Throwable error) {}
    }

    /** The batch forms: per product, per page, or the joined items (onGetJsonArray / onError). */
    public abstract static class BatchProductCallback
    {
        public void onProductReceived(ProductAbstract product) {}

        public void onResponse(JSONArray response, Throwable error) {}

        public void onResponse(ProductResponse[] response, Throwable error) {}

        public void onGetJsonArray(JSONArray data, int fileSize) {}

        public void onError(Throwable error) {}
    }

    public void requestProduct(final ProductCallback callback)
    {
        fetch(false, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                // On failure both onResponse overloads get null with the error and
                // onProductReceived is skipped; the casts pick the overload, since a bare null
                // would be ambiguous.
                if (bodies == null) {
                    callback.onResponse((JSONObject) null, error);
                    callback.onResponse((ProductResponse) null, error);
                    return;
                }
                // On success the product is delivered first, then the response with a null error;
                // each parses the bodies separately.
                callback.onProductReceived(new ProductAbstract(items(bodies)));
                callback.onResponse(new ProductResponse(bodies), null);
            }
        });
    }

    public void requestBatchProduct(final BatchProductCallback callback)
    {
        fetch(true, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                if (bodies == null) {
                    // On failure three callbacks fire in turn: both onResponse overloads with
                    // null, then onError.
                    callback.onResponse((JSONArray) null, error);
                    callback.onResponse((ProductResponse[]) null, error);
                    callback.onError(error);
                    return;
                }
                JSONArray items = items(bodies);
                callback.onProductReceived(new ProductAbstract(items));
                // pages[i] is built from a one-body sublist, so it matches the i-th fetched page;
                // size sums string lengths in characters, e.g. bodies of 1200 and 800 give 2000.
                ProductResponse[] pages = new ProductResponse[bodies.size()];
                int size = 0;
                for (int i = 0; i < pages.length; i++) {
                    pages[i] = new ProductResponse(bodies.subList(i, i + 1));
                    size += bodies.get(i).length();
                }
                callback.onResponse(pages, null);
                callback.onGetJsonArray(items, size);
            }
        });
    }

    /** Drives a loopj handler: start, then success with the body (or failure), then finish. */
    public void requestProduct(final ResponseHandlerInterface responseHandler)
    {
        // The start message goes out on the calling thread before the download begins.
        responseHandler.sendStartMessage();
        fetch(false, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                // Success always reports status 200 with no headers and the first body as bytes in
                // the platform default charset; failure reports status 0.
                if (bodies != null) responseHandler.sendSuccessMessage(200, null, bodies.get(0).getBytes());
                else responseHandler.sendFailureMessage(0, null, null, error);
                responseHandler.sendFinishMessage();
            }
        });
    }

    public static final class TextProductRequestResult
    {
        private List<String> bodies;

        TextProductRequestResult(List<String> bodies)
        {
            this.bodies = bodies;
        }

        /**
         * Null after a failed request or after release; otherwise a fresh array on each call.
         */
        public JSONArray getJSONArrayTextProduct()
        {
            return bodies != null ? items(bodies) : null;
        }

        public JSONObject getJSONObjectTextProduct()
        {
            // Only the first body is read, so a batch's later pages are ignored; a top-level array
            // or scalar gives null.
            Object json = bodies != null && !bodies.isEmpty() ? unwrap(parse(bodies.get(0))) : null;
            return json instanceof JSONObject ? (JSONObject) json : null;
        }

        /** Lets go of the bodies once they are parsed. */
        public void release()
        {
            // Afterwards both getters return null.
            bodies = null;
        }
    }

    public interface TextProductRequestResultCallback
    {
        void onResponse(TextProductRequestResult response, Throwable error);
    }

    public void requestProduct(TextProductRequestResultCallback callback)
    {
        result(false, callback);
    }

    public void requestBatchProduct(TextProductRequestResultCallback callback)
    {
        result(true, callback);
    }

    private void result(boolean batch, final TextProductRequestResultCallback callback)
    {
        fetch(batch, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                // A result is made even on failure; its null bodies make both getters return null.
                callback.onResponse(new TextProductRequestResult(bodies), error);
            }
        });
    }

    public interface RequestProductCallback
    {
        void onResponse(String product, Throwable error);
    }

    public static final class RequestBatchProductCallbackResponse
    {
        public final List<JSONObject> products = new ArrayList<>();
        public final Throwable error;

        RequestBatchProductCallbackResponse(List<String> bodies, Throwable error)
        {
            this.error = error;
            // A failed request leaves products empty rather than null, with the failure in error;
            // non-object items are dropped.
            JSONArray items = bodies != null ? items(bodies) : new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                if (items.optJSONObject(i) != null) products.add(items.optJSONObject(i));
            }
        }
    }

    public interface RequestBatchProductCallback
    {
        void onResponse(RequestBatchProductCallbackResponse response);
    }

    public void requestProduct(final RequestProductCallback callback)
    {
        fetch(false, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                callback.onResponse(bodies != null ? bodies.get(0) : null, error);
            }
        });
    }

    public void requestBatchProduct(final RequestBatchProductCallback callback)
    {
        fetch(true, new Delivery() {
            @Override
            public void deliver(List<String> bodies, Throwable error) {
                callback.onResponse(new RequestBatchProductCallbackResponse(bodies, error));
            }
        });
    }
}
