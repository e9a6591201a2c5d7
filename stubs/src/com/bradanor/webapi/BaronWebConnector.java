// Replacement for the maker's web API library com.bradanor.webapi: signed HTTP requests to the v1 web API.
package com.bradanor.webapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BaronWebConnector
{
	public interface AuthStore
	{
		Auth getAuth();
	}

	/** Receives the connector's log lines: type 0 debug, 1 info, 2 error. */
	public interface Logger
	{
		void log( int type, String message );
	}

	public interface ProgressListener
	{
		/** Called as (bytes sent, total bytes) while a stream is uploaded. */
		void onFileUploadProgress( long sent, long total );
	}

	/** API is the text-product server (api_host), MOBILE and UGC are served from base_url. */
	public enum TargetServer { API, MOBILE, UGC }

	public enum Method { GET, POST, PUT }

	public static class Auth
	{
		final String accessKey;
		final String accessKeySecret;

		public Auth( String accessKey, String accessKeySecret )
		{
			this.accessKey = accessKey;
			this.accessKeySecret = accessKeySecret;
		}
	}

	public static class BaronWebApiDetails
	{
		final String baseUrl;
		final String apiHost;
		final String apiVersion;
		final String userAgent;
		final String accessKeySecret;

		public BaronWebApiDetails( String authName, String baseUrl, String apiHost, String databaseFileName,
				String cacheFolder, String appKey, String sharedSecret, String apiVersion, String userAgent,
				String accessKeySecret )
		{
			this.baseUrl = baseUrl;
			this.apiHost = apiHost;
			this.apiVersion = apiVersion;
			this.userAgent = userAgent;
			this.accessKeySecret = accessKeySecret;
		}
	}

	public static class Request
	{
		final String resource;
		TargetServer server = TargetServer.API;
		Method method = Method.GET;
		String query;
		Object params;
		String contentType;
		InputStream stream;
		boolean failOnErrorCode;
		ProgressListener progressListener;

		public Request( String resource ) { this.resource = resource; }

		public void setServer( TargetServer server ) { this.server = server; }
		public void setMethod( Method method ) { this.method = method; }
		/** An already encoded query such as "a=1&b=2". */
		public void setParams( String query ) { this.query = query; }
		/** An object sent as JSON: the body, or with a stream the query parameter "params". */
		public void setParams( Object params ) { this.params = params; }
		public void setContentType( String contentType ) { this.contentType = contentType; }
		public void setStream( InputStream stream ) { this.stream = stream; }
		public void setFailOnErrorCode( boolean failOnErrorCode ) { this.failOnErrorCode = failOnErrorCode; }
		public void setProgressListener( ProgressListener listener ) { this.progressListener = listener; }
	}

	public static class RequestFailedException
			extends IOException
	{
		private final boolean invalidAccessKey;
		private final String accessKey;

		public RequestFailedException( String message, boolean invalidAccessKey, String accessKey )
		{
			super( message );
			this.invalidAccessKey = invalidAccessKey;
			this.accessKey = accessKey;
		}

		public boolean invalidAccessKey() { return invalidAccessKey; }
		public String getAccessKey() { return accessKey; }
	}

	private volatile AuthStore authStore;
	private final BaronWebApiDetails details;
	private final Logger logger;

	public BaronWebConnector( AuthStore authStore, BaronWebApiDetails details, Logger logger )
	{
		this.authStore = authStore;
		this.details = details;
		this.logger = logger;
	}

	public void setAuthStore( AuthStore authStore ) { this.authStore = authStore; }

	public String getPrivateAccessKeySecret() { return details.accessKeySecret; }

	public <T> T fetchJson( Request request, Class<T> type ) throws IOException
	{
		byte[] body = fetchBlob( request );
		return body == null ? null : BaronTextProducts.gson.fromJson( new String( body, "UTF-8" ), type );
	}

	public <T> T fetchJson( String resource, String query, Class<T> type ) throws IOException
	{
		return fetchJson( resource, query, type, TargetServer.API );
	}

	public <T> T fetchJson( String resource, String query, Class<T> type, TargetServer server ) throws IOException
	{
		Request request = new Request( resource );
		request.setParams( query );
		request.setServer( server );
		return fetchJson( request, type );
	}

	public byte[] fetchBlob( String resource, Object payload, TargetServer server, Method method ) throws IOException
	{
		Request request = new Request( resource );
		request.setParams( payload );
		request.setServer( server );
		request.setMethod( method );
		return fetchBlob( request );
	}

	/**
	 * Runs the request and returns the body, or null for an error status when failOnErrorCode is
	 * off. 401 and 403 always throw, carrying the access key that was used.
	 */
	public byte[] fetchBlob( Request request ) throws IOException
	{
		Auth auth = authStore.getAuth();
		if ( auth == null )
			throw new RequestFailedException( "No access key", false, null );

		String base = request.server == TargetServer.API ? "https://" + details.apiHost : details.baseUrl;
		StringBuilder url = new StringBuilder( base ).append( '/' ).append( details.apiVersion ).append( '/' )
				.append( auth.accessKey ).append( '/' ).append( request.resource ).append( '?' );
		if ( request.query != null && request.query.length() > 0 )
			url.append( request.query ).append( '&' );

		byte[] body = null;
		String contentType = request.contentType;
		if ( request.stream != null ) {
			try {
				body = readAll( request.stream );
			} finally {
				request.stream.close();
			}
			if ( request.params != null )
				url.append( "params=" ).append( URLEncoder.encode( BaronTextProducts.gson.toJson( request.params ), "UTF-8" ) ).append( '&' );
		} else if ( request.params != null ) {
			body = BaronTextProducts.gson.toJson( request.params ).getBytes( "UTF-8" );
			contentType = "application/json";
		}
		url.append( sign( auth ) );

		logger.log( 0, request.method + " " + url );
		HttpURLConnection connection = (HttpURLConnection) new URL( url.toString() ).openConnection();
		try {
			connection.setRequestMethod( request.method.name() );
			connection.setRequestProperty( "User-Agent", details.userAgent );
			if ( body != null ) {
				if ( contentType != null )
					connection.setRequestProperty( "Content-Type", contentType );
				connection.setDoOutput( true );
				connection.setFixedLengthStreamingMode( body.length );
				OutputStream out = connection.getOutputStream();
				for ( int sent = 0; sent < body.length; ) {
					int n = Math.min( 16384, body.length - sent );
					out.write( body, sent, n );
					sent += n;
					if ( request.progressListener != null )
						request.progressListener.onFileUploadProgress( sent, body.length );
				}
				out.close();
			}

			int status = connection.getResponseCode();
			if ( status >= 200 && status < 300 )
				return readAll( connection.getInputStream() );

			InputStream error = connection.getErrorStream();
			String message = error == null ? "" : new String( readAll( error ), "UTF-8" );
			logger.log( 2, "HTTP " + status + " " + request.resource + " " + message );
			if ( status == 401 || status == 403 || message.contains( "800103" ) )
				throw new RequestFailedException( "Invalid access key", true, auth.accessKey );
			if ( request.failOnErrorCode )
				throw new RequestFailedException( "HTTP " + status, false, auth.accessKey );
			return null;
		} finally {
			connection.disconnect();
		}
	}

	/** "ts=<seconds>&sig=<url-safe base64 of HmacSHA1(secret, key:seconds)>", as the v1 API is signed. */
	private static String sign( Auth auth ) throws IOException
	{
		long ts = System.currentTimeMillis() / 1000;
		try {
			Mac mac = Mac.getInstance( "HmacSHA1" );
			mac.init( new SecretKeySpec( auth.accessKeySecret.getBytes(), "HmacSHA1" ) );
			byte[] sig = mac.doFinal( ( auth.accessKey + ":" + ts ).getBytes() );
			return "ts=" + ts + "&sig=" + Base64.getUrlEncoder().encodeToString( sig );
		} catch ( Exception e ) {
			throw new IOException( "Cannot sign request", e );
		}
	}

	private static byte[] readAll( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		for ( int n; ( n = in.read( buffer ) ) > 0; )
			out.write( buffer, 0, n );
		in.close();
		return out.toByteArray();
	}
}
