package com.lanledor.sph.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Builds the HttpClient used for plain downloads (images, logos, web APIs) outside the server
 * calls of ServiceManager, so it does not share the server session's cookies. Every caller gets
 * the same thread-safe client, for http (port 80) and https (port 443).
 */
public class HttpClientUtil {

	private static final String HTTP = "http";
	private static final String HTTPS = "https";
	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;
	/**
	 * Both the connect and the read timeout, 30 s.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * Image loaders download on several threads at once, often from one host.
	 */
	private static final int MAX_CONNECTIONS = 20;
	private static final int MAX_CONNECTIONS_PER_ROUTE = 10;

	private static HttpClient httpClient;

	/**
	 * The shared client, created on first use. Certificates are checked by the platform and the
	 * host name must match the certificate as a browser would require.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
			// Waiting for a free pooled connection gives up after the same time.
			ConnManagerParams.setTimeout(params, TIMEOUT);

			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
			sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), HTTP_PORT));
			registry.register(new Scheme(HTTPS, sslFactory, HTTPS_PORT));

			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, registry);
			httpClient = new DefaultHttpClient(connectionManager, params);
		}
		return httpClient;
	}

	/**
	 * GETs url (redirects are followed) and returns the body as a stream. The caller must close
	 * it, which hands the connection back to the pool. Blocking: call it off the main thread.
	 * 
	 * @throws IOException
	 *             on a network error, an answer other than 2xx, or an answer without a body
	 */
	public static InputStream getInputStreamUsingHTTPClient(String url) throws IOException {
		return get(url).getContent();
	}

	/**
	 * GETs url and returns the body as text, in the answer's charset or UTF-8 when it names none.
	 * Blocking, and throws as getInputStreamUsingHTTPClient does.
	 */
	public static String getStringUsingHTTPClient(String url) throws IOException {
		return EntityUtils.toString(get(url), "UTF-8");
	}

	/** The body of a 2xx answer to a GET of url; throws as getInputStreamUsingHTTPClient does. */
	private static HttpEntity get(String url) throws IOException {
		HttpGet get;
		try {
			get = new HttpGet(url);
		} catch (IllegalArgumentException e) {
			throw new IOException("Invalid url: " + url);
		}
		HttpResponse response = getHttpClient().execute(get);
		int statusCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (statusCode < 200 || statusCode >= 300) {
			// The body is read and dropped so the connection can be reused.
			if (entity != null) {
				EntityUtils.consume(entity);
			}
			throw new IOException("HTTP " + statusCode + " for " + url);
		}
		if (entity == null) {
			throw new IOException("Empty answer for " + url);
		}
		return entity;
	}
}
