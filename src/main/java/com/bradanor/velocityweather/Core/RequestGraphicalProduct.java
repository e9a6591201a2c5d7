package com.bradanor.velocityweather.Core;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A tiled (graphical) product of the Velocity API, product code + configuration: its instances from
 * "meta/tiles/product-instances/{code}/{config}" and its 256-pixel tiles from
 * "tms/1.0.0/{code}+{config}+{instance time}/{z}/{x}/{y}.png". The calls block; run them off the
 * UI thread.
 */
public class RequestGraphicalProduct
{
	public final String productCode;
	public final String productConfig;

	/**
	 * The forecast valid time of the newest instance, for forecast products; null for radar.
	 */
	private String forecastTime;

	public RequestGraphicalProduct(String productCode, String productConfig)
	{
		this.productCode = productCode;
		this.productConfig = productConfig;
	}

	public String getForecastTime()
	{
		return forecastTime;
	}

	/**
	 * The product's instances as the server lists them (newest first for radar).
	 */
	public List<ProductInstance> requestInstances() throws IOException
	{
		String url = APIClient.getInstance().buildURL("meta/tiles/product-instances/" + productCode + "/" + productConfig + ".json", null);
		List<ProductInstance> instances = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			JSONArray array = new JSONObject(APIClient.get(url)).getJSONArray("instances");
			forecastTime = null;
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject json = array.getJSONObject(i);
				String time = json.getString("time");
				instances.add(new ProductInstance(time, format.parse(time)));
				JSONArray validTimes = json.optJSONArray("valid_times");
				if (i == 0 && validTimes != null && validTimes.length() > 0)
					forecastTime = validTimes.getString(0);
			}
		}
		catch (JSONException | ParseException e)
		{
			throw new IOException("Bad product instances for " + productCode, e);
		}
		return instances;
	}

	/**
	 * The PNG bytes of one tile of "{code}+{config}+{time}", or null when it can't be had.
	 */
	public static byte[] requestTile(String product, int zoom, int x, int y)
	{
		try
		{
			String url = APIClient.getInstance().buildURL(String.format(Locale.US, "tms/1.0.0/%s/%d/%d/%d.png", product.replace("+", "%2B"), zoom, x, y), null);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream())
			{
				if (connection.getResponseCode() / 100 != 2)
					return null;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
				return out.toByteArray();
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (IOException e)
		{
			Log.e("RequestGraphicalProduct", "requestTile : " + e.getMessage());
			return null;
		}
	}
}
