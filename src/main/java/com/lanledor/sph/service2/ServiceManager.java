/*
 * Singleton that sends the app's REST calls through one shared Apache HttpClient and hands the
 * parsed results back to Activities. Each buildCall method builds a URL from Storage.BASE_URL and
 * the request's method pattern, then sends it through the matching execute method. That method
 * records the request in requests so it can be aborted, and leaves the reply in the shared
 * response field. The body is then parsed by ServiceParser, and success or error is posted to the
 * listener on the UI thread. A counted progress dialog (showDialog, hideDialog, cancelAllRequests)
 * spans overlapping calls, and the cookie helpers copy cookies between the client and the WebView
 * CookieManager.
 */
package com.lanledor.sph.service2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.CodeSettingsActivity;
import com.lanledor.sph.ui.LoginActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.log.OnlineLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.RFC2109Spec;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The request builders and the response field are single shared slots, so every path that fills
 * them is synchronized on this instance, either as a synchronized method or as the block in
 * loadUrl.
 */
public class ServiceManager {
	static final String GET_SERVICE = "get_service";
	private static ServiceManager instance;
	private ServiceParser parser;
	private ClientConnectionManager connectionManager;
	public DefaultHttpClient httpclient;
	private HttpPut httpPut;
	private HttpGet httpget;
	private HttpDelete httpDelete;
	private HttpPost httppost;
	private HttpResponse response;
	private List<NameValuePair> parameters;
	private Dialog dialog;
	private boolean stopRequests;
	/**
	 * Requests currently executing; cancelAllRequests aborts every entry. Each execute method
	 * removes its own entry once execute returns.
	 */
	private Vector<AbortableHttpRequest> requests;
	/**
	 * Number of pending calls that share the one progress dialog. showDialog raises it, hideDialog
	 * lowers it, and cancelAllRequests sets it back to 0.
	 */
	private int nrRequestsWithDialog;
	private static final int HTTPS_PORT = 443;
	private static final String HTTPS = "https";
	private static final int HTTP_PORT = 80;
	private static final String HTTP = "http";
	private boolean showingNoConnectionDialog;
	/**
	 * HTTP 403 makes checkStatusCode end the session and open the login screen.
	 */
	private final int REQUEST_FORBIDDEN = 403;

	private ServiceManager() {
		parser = new ServiceParser();

		// init must run before any call, because it creates httpclient, which every request and
		// cookie helper uses.
		init();
		requests = new Vector<AbortableHttpRequest>(4);
		nrRequestsWithDialog = 0;
		showingNoConnectionDialog = false;
	}

	public void init() {
		// sets up parameters
		HttpParams params = new BasicHttpParams();
		// One client serves all threads, so the pool is sized for many parallel connections.
		// Connect and read timeouts are each 45 s.
		ConnManagerParams.setMaxTotalConnections(params, 100);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// set connection timeouts
		int timeoutConnection = 45000;

		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		int timeoutSocket = 45000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);

		// registers schemes for both http and https
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme(HTTP, PlainSocketFactory.getSocketFactory(), HTTP_PORT));

		SSLSocketFactory ssFactory = getSSLFactory(false);
		// The default factory validates certificates against the system trust store, and the
		// strict verifier also requires the host name to match the certificate.
		ssFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

		registry.register(new Scheme(HTTPS, ssFactory, HTTPS_PORT));

		// ThreadSafeClientConnManager lets background threads and the UI-thread helpers share this
		// client concurrently.
		connectionManager = new ThreadSafeClientConnManager(params, registry);
		httpclient = new DefaultHttpClient(connectionManager, params);
		// The error logger sends with this client, so its posts carry the session.
		OnlineLogger.httpClient = httpclient;
	}

	/**
	 * Returns a custom SocketFactory that can be used to accept self signed or
	 * wrong hostnames certificates if <code>trustAllHosts</code> argument is
	 * true. To trust all hosts, pass true, else pass false
	 * 
	 * @param trustAllHosts
	 *            true or false
	 * @return Customized SocketFactory for SSL
	 */
	private static final SSLSocketFactory getSSLFactory(boolean trustAllHosts) {
		SSLSocketFactory sslFactory = null;
		if (!trustAllHosts) {
			sslFactory = SSLSocketFactory.getSocketFactory();
		} else {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				sslFactory = new MySSLSocketFactory(trustStore);
				sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}
		}
		// Reached when building the keystore-based factory threw, so the caller still gets a
		// usable default factory.
		if (sslFactory == null) {
			sslFactory = SSLSocketFactory.getSocketFactory();
		}

		return sslFactory;
	}

	public void showNoConnectionDialog(final Activity activity) {
		// The flag keeps a second no-connection dialog from stacking on the first until OK is
		// pressed.
		if (!showingNoConnectionDialog) {
			showingNoConnectionDialog = true;
			CustomDialogManager.ShowOKDialogWithCustomListener(activity, activity.getString(R.string.no_internet_title),
					activity.getString(R.string.no_internet_message), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showingNoConnectionDialog = false;
							// The login and code settings screens stay open so the user can retry.
							// Any other activity is finished on OK.
							if (activity instanceof LoginActivity || activity instanceof CodeSettingsActivity) {
								// do nothing
							} else {
								activity.finish();
							}
						}
					});
		}
	}

	public HttpClient getHttpClient() {
		return httpclient;
	}

	public void showDialog(final Activity activity) {
		// Only the first of several overlapping calls creates the dialog. Clearing stopRequests
		// here re-enables callbacks for a new batch after an earlier cancel.
		if (nrRequestsWithDialog == 0) {
			stopRequests = false;
			dialog = CustomDialogManager.showProgressDialog(activity,
					activity.getString(R.string.spinner_message_retrieving));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Reacting only to ACTION_DOWN keeps a single back press from cancelling
					// twice. Returning false leaves the dialog's normal back handling in place.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						Logger.d("key", "dialog back pressed");

						cancelAllRequests(activity);
					}
					return false;
				}
			});
		}
		nrRequestsWithDialog++;
	}

	/**
	 * Resets the dialog count to 0 and sets stopRequests, so success and error callbacks still in
	 * flight are dropped instead of calling hideDialog() again. The dialog is dismissed only if
	 * showDialog() has created one.
	 */
	private final void cancelAllRequests(final Activity activity) {
		nrRequestsWithDialog = 0;
		stopRequests = true;
		if (dialog != null) {
			dialog.dismiss();
		}
		while (requests.size() > 0) {
			final AbortableHttpRequest request = requests.get(0);

			// Each abort runs on its own thread, so the caller, which is the UI thread when the
			// dialog's back key triggers this, does not wait on connection shutdown.
			new Thread(new Runnable() {

				@Override
				public void run() {
					request.abort();
				}
			}).start();

			try {
				// The entry may already be gone if the worker thread removed it after execute
				// returned, so a failure here is only logged.
				requests.remove(0);
			} catch (Exception e) {
				Logger.e(e);
			}

		}
		// Remove backButton listener from this dialog
		if (dialog != null) {
			dialog.setOnKeyListener(null);
		}
		// Close activity
		activity.finish();
	}

	private void hideDialog() {
		// Example: two calls shown with progress bring the count to 2. The first callback lowers
		// it to 1 and the dialog stays. The second lowers it to 0 and dismisses the dialog.
		nrRequestsWithDialog--;
		if (nrRequestsWithDialog == 0 && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void forceHideDialog() {
		// Unlike hideDialog, the count is left unchanged, because the caller discards the whole
		// instance right after.
		if (nrRequestsWithDialog > 0 && dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The next getInstance builds a fresh manager, whose init creates a new client with an empty
	 * cookie store and hands it to OnlineLogger.
	 */
	public static void resetServiceManager() {
		if (instance != null) {
			instance.forceHideDialog();
			instance = null;
		}
	}

	public static ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	public static boolean isInstanceNull() {
		if (instance == null) {
			return true;
		}
		return false;
	}

	private void executePostServiceCall(Activity activity, String error) throws ClientProtocolException, IOException {
		this.response = null;

		BasicHttpContext localContext = new BasicHttpContext();

		// If several cookies are named csrftoken, the loop keeps the last one.
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		String csrftoken = null;
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("csrftoken")) {
				csrftoken = cookie.getValue();
			}
		}

		// The token from the cookie is echoed in the X-CSRFToken header, with Referer set to the
		// base URL, so the server can match header to cookie on this state-changing call. Without
		// the cookie, the headers are left off.
		if (csrftoken != null) {
			httppost.setHeader("Referer", Storage.BASE_URL);
			httppost.setHeader("X-CSRFToken", csrftoken);
		}

		requests.add(httppost);
		// If cancelAllRequests aborts the request meanwhile, execute throws. The caller catches
		// that and routes it to onRequestError, which drops it because stopRequests is set.
		response = this.httpclient.execute(httppost, localContext);
		// cancelAllRequests may already have removed the entry, hence the contains check.
		if (requests.contains(httppost)) {
			requests.remove(httppost);
		}

		// A 403 here finishes the activity and sets stopRequests, so the caller's later success or
		// error callback is dropped.
		checkStatusCode(activity);

	}

	private void executePutServiceCall(Activity activity, String error) throws ClientProtocolException, IOException {
		this.response = null;

		BasicHttpContext localContext = new BasicHttpContext();

		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		String csrftoken = null;
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("csrftoken")) {
				csrftoken = cookie.getValue();
			}
		}

		if (csrftoken != null) {
			httpPut.setHeader("Referer", Storage.BASE_URL);
			httpPut.setHeader("X-CSRFToken", csrftoken);
		}

		requests.add(httpPut);
		response = this.httpclient.execute(httpPut, localContext);
		if (requests.contains(httpPut)) {
			requests.remove(httpPut);
		}

	}

	private void executeDeleteServiceCall(Activity activity, String error) throws ClientProtocolException, IOException {
		this.response = null;

		BasicHttpContext localContext = new BasicHttpContext();

		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		String csrftoken = null;
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("csrftoken")) {
				csrftoken = cookie.getValue();
			}
		}

		if (csrftoken != null) {
			httpDelete.setHeader("Referer", Storage.BASE_URL);
			httpDelete.setHeader("X-CSRFToken", csrftoken);
		}

		requests.add(httpDelete);
		response = this.httpclient.execute(httpDelete, localContext);
		if (requests.contains(httpDelete)) {
			requests.remove(httpDelete);
		}

	}

	public String getStringFromUrl(String url) {
		BasicHttpContext localContext = new BasicHttpContext();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(httpGet, localContext);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				EntityUtils.getContentCharSet(entity);
				entity.consumeContent();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return "";
	}

	private final void checkStatusCode(Activity activity) {
		// Any status other than 403, including other error codes, goes on to the parser, which
		// decides success by returning non-null.
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == REQUEST_FORBIDDEN) {
			cancelAllRequests(activity);
			Intent intent = new Intent(activity, LoginActivity.class);
			// CLEAR_TOP returns to an existing LoginActivity in the task rather than stacking a
			// new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}

	private void executeGetServiceCall(Activity activity, String error) throws ClientProtocolException, IOException {
		this.response = null;

		BasicHttpContext localContext = new BasicHttpContext();

		requests.add(httpget);
		response = this.httpclient.execute(httpget, localContext);
		if (requests.contains(httpget)) {
			requests.remove(httpget);
		}

		checkStatusCode(activity);

	}

	private void onRequestSucces(final Activity activity, final Object obj,
			final ServiceCall.IRequestListener<Object> listener, final boolean showProgress) {
		// Checked on the worker thread, so results that arrive after a cancel never reach the UI
		// queue.
		if (!stopRequests) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A finishing activity gets neither the dialog countdown nor the listener
					// call.
					if (!activity.isFinishing()) {
						if (showProgress) {
							hideDialog();
						}
						listener.onSucces(obj);
					}
				}
			});
		}
	}

	private void onRequestError(final Activity activity, final ServiceCall.IRequestListener<?> listener,
			final EServerRequest serverMethod, final boolean showProgress) {
		if (!stopRequests) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!activity.isFinishing()) {
						if (showProgress) {
							hideDialog();
						}
						// onError returning true means the listener handled the failure itself.
						// Otherwise the server's message is shown first, then the request's
						// default message, and nothing is shown if both are null.
						if (!listener.onError()) {
							if (serverMethod.getServerErrorMessage() != null) {
								showError(activity, serverMethod.getServerErrorMessage(),
										serverMethod.closeActivityOnError());
							} else if (serverMethod.getDefaultErrorMessage(activity) != null) {
								showError(activity, serverMethod.getDefaultErrorMessage(activity),
										serverMethod.closeActivityOnError());
							}
						}
					}
				}
			});
		}
	}

	synchronized void buildCallPost(final ServiceCall.IRequestListener<Object> listener, final Activity activity,
			final EServerRequest serverMethod, String[] keys, String[] values, final boolean showProgress,
			Object... params) {

		// Lazily resolves the host so the first call after process start still has a base URL.
		if (Storage.BASE_URL == null) {
			Storage.SetHost(activity);
		}
		String url;
		if (params == null || params.length == 0) {
			url = Storage.BASE_URL + serverMethod.getMethod();
		} else {
			// Extra params fill format specifiers in the method pattern. For example, a pattern
			// "items/%s/" with params {7} gives BASE_URL + "items/7/".
			url = Storage.BASE_URL + String.format(serverMethod.getMethod(), params);
		}
		httppost = new HttpPost(url);
		parameters = new ArrayList<NameValuePair>();
		if (keys != null && values != null) {
			for (int i = 0; i < keys.length; i++) {
				// Pairs with a null key or null value are skipped, not sent as empty fields.
				if (keys[i] != null && values[i] != null)
					parameters.add(new BasicNameValuePair(keys[i], values[i]));
			}
		}

		try {
			// Parameters go in a UTF-8 form-encoded body, and Accept asks for a JSON reply.
			httppost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			httppost.addHeader("Accept", "application/json");

			executePostServiceCall(activity, serverMethod.getDefaultErrorMessage(activity));
			// An aborted request has no usable body, so parsing is skipped and no callback is
			// made.
			if (!httppost.isAborted()) {
				// A null result from the parser counts as failure, so onRequestError shows the
				// request's messages.
				final Object obj = parser.parse(activity, serverMethod, getContent(response));
				if (obj != null) {
					onRequestSucces(activity, obj, listener, showProgress);
				} else {
					onRequestError(activity, listener, serverMethod, showProgress);
				}
			}

		} catch (Exception e) {
			// Network, parse and encoding failures all end here as one error callback.
			onRequestError(activity, listener, serverMethod, showProgress);
		}

	}

	synchronized void buildCallDelete(final ServiceCall.IRequestListener<Object> listener, final Activity activity,
			final EServerRequest serverMethod, String[] parametersName, String[] parametersValues,
			final boolean showProgress, Object... params) {
		if (Storage.BASE_URL == null) {
			Storage.SetHost(activity);
		}

		StringBuffer buffer = new StringBuffer();
		if (parametersName != null && parametersValues != null) {
			// Example: names {"q","page"} and values {"a b","2"} give "?q=a+b&page=2". Only the
			// first min(lengths) pairs are used. A non-empty values array with an empty names
			// array yields a lone "?".
			if (parametersValues.length > 0) {
				buffer.append("?");
			}
			int c = Math.min(parametersName.length, parametersValues.length);
			for (int i = 0; i < c; i++) {
				buffer.append(URLEncoder.encode(parametersName[i]) + "=" + URLEncoder.encode(parametersValues[i]));

				if (i < c - 1) {
					buffer.append("&");
				}
			}
		}

		try {
			String url;
			if (params == null || params.length == 0) {
				url = Storage.BASE_URL + serverMethod.getMethod() + new String(buffer);
			} else {
				// Locale.US keeps numeric params formatted with ASCII digits and '.' whatever the
				// device locale.
				url = Storage.BASE_URL + String.format(Locale.US, serverMethod.getMethod(), params)
						+ new String(buffer);
			}
			httpDelete = new HttpDelete(url);
			httpDelete.addHeader("Accept", "application/json");

			executeDeleteServiceCall(activity, serverMethod.getDefaultErrorMessage(activity));

			// Same ending as the POST path: skipped on abort, parsed otherwise, and a null parse
			// result is reported as an error.
			if (!httpDelete.isAborted()) {
				final Object obj = parser.parse(activity, serverMethod, getContent(response));
				if (obj != null) {
					onRequestSucces(activity, obj, listener, showProgress);
				} else {
					onRequestError(activity, listener, serverMethod, showProgress);
				}
			}

		} catch (Exception e) {
			onRequestError(activity, listener, serverMethod, showProgress);
		}
	}

	synchronized void buildCallPut(final ServiceCall.IRequestListener<Object> listener, final Activity activity,
			final EServerRequest serverMethod, String[] keys, String[] values, final boolean showProgress,
			Object... params) {

		if (Storage.BASE_URL == null) {
			Storage.SetHost(activity);
		}
		String url;
		if (params == null || params.length == 0) {
			url = Storage.BASE_URL + serverMethod.getMethod();
		} else {
			url = Storage.BASE_URL + String.format(serverMethod.getMethod(), params);
		}
		// Built the same way as the POST request: pattern-formatted URL and non-null pairs in a
		// UTF-8 form body.
		httpPut = new HttpPut(url);
		parameters = new ArrayList<NameValuePair>();
		if (keys != null && values != null) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] != null && values[i] != null)
					parameters.add(new BasicNameValuePair(keys[i], values[i]));
			}
		}

		try {
			httpPut.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			httpPut.addHeader("Accept", "application/json");

			executePutServiceCall(activity, serverMethod.getDefaultErrorMessage(activity));
			// Same ending as the POST path: skipped on abort, parsed otherwise, and a null parse
			// result is reported as an error.
			if (!httpPut.isAborted()) {
				final Object obj = parser.parse(activity, serverMethod, getContent(response));
				if (obj != null) {
					onRequestSucces(activity, obj, listener, showProgress);
				} else {
					onRequestError(activity, listener, serverMethod, showProgress);
				}
			}

		} catch (Exception e) {
			onRequestError(activity, listener, serverMethod, showProgress);
		}

	}

	synchronized void buildCallGet(final ServiceCall.IRequestListener<Object> listener, final Activity activity,
			final EServerRequest serverMethod, String[] parametersName, String[] parametersValues,
			final boolean showProgress, Object... params) {
		if (Storage.BASE_URL == null) {
			Storage.SetHost(activity);
		}
		StringBuffer buffer = new StringBuffer();

		if (parametersName != null && parametersValues != null) {
			if (parametersValues.length > 0) {
				buffer.append("?");
			}
			// Encoded with the same rules as buildCallDelete: only paired entries are used, joined
			// by '&' after a leading '?'.
			int c = Math.min(parametersName.length, parametersValues.length);
			for (int i = 0; i < c; i++) {
				buffer.append(URLEncoder.encode(parametersName[i]) + "=" + URLEncoder.encode(parametersValues[i]));

				if (i < c - 1) {
					buffer.append("&");
				}
			}
		}
		try {
			String url;
			if (params == null || params.length == 0) {
				url = Storage.BASE_URL + serverMethod.getMethod() + new String(buffer);
			} else {
				url = Storage.BASE_URL + String.format(Locale.US, serverMethod.getMethod(), params)
						+ new String(buffer);
			}
			// Stored in the shared field because executeGetServiceCall and cancelAllRequests work
			// on that field.
			httpget = new HttpGet(url);
			httpget.addHeader("Accept", "application/json");

			executeGetServiceCall(activity, serverMethod.getDefaultErrorMessage(activity));

			// Same ending as the POST path: skipped on abort, parsed otherwise, and a null parse
			// result is reported as an error.
			if (!httpget.isAborted()) {
				final Object obj = parser.parse(activity, serverMethod, getContent(response));
				if (obj != null) {
					onRequestSucces(activity, obj, listener, showProgress);
				} else {
					onRequestError(activity, listener, serverMethod, showProgress);
				}
			}

		} catch (Exception e) {
			onRequestError(activity, listener, serverMethod, showProgress);
		}
	}

	public synchronized String GetServer(Activity activity, String code) {
		String ret = null;
		try {
			String error = "Error ocurred while trying to get server url";

			// The URL is the GET_SERVICE method followed by the code, without BASE_URL, since this
			// call is how the server is located.
			httpget = new HttpGet(EServerRequest.GET_SERVICE.getMethod() + code);
			executeGetServiceCall(activity, error);

			// Returns the parsed String, or null when sending, reading or parsing throws. No
			// dialog or listener is involved.
			ret = (String) parser.parse(activity, EServerRequest.GET_SERVICE, getContent(response));
		} catch (Exception e) {
		}

		return ret;
	}

	public void loadUrl(final Activity activity, final String url,
			final ServiceCall.IRequestListener<Object> requestListener) {
		// Must be called on the UI thread, because it may create the dialog. Success delivers
		// Boolean.TRUE; the response body is read only to free the connection.
		showDialog(activity);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locking the manager keeps this call from overwriting httpget and response while
				// a synchronized buildCall method is using them.
				synchronized (ServiceManager.this) {
				try {
					String error = "Error ocurred while trying to get server url";

					httpget = new HttpGet(url);
					executeGetServiceCall(activity, error);
					getContent(response);
					// showProgress is true here to balance the showDialog call made before the
					// thread started.
					onRequestSucces(activity, Boolean.TRUE, requestListener, true);
				} catch (Exception e) {
					onRequestError(activity, requestListener, EServerRequest.NO_REQUEST, true);
				}
				}
			}
		}).start();
	}

	private String getContent(HttpResponse response) throws IOException {
		// Reading the entity to its end releases the pooled connection for reuse. It also means a
		// response can be read only once.
		return EntityUtils.toString(response.getEntity());
	}

	public void showError(Activity activity, String msg) {
		showError(activity, msg, true);
	}

	public void showError(final Activity activity, final String msg, final boolean finishActivity) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. The dialog itself is always shown through runOnUiThread.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (!activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CustomDialogManager.ShowOKDialog(activity, msg, finishActivity);
						}
					});
				}
			}
		});
	}

	public void syncCookies(Context context) {
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		if (!cookies.isEmpty()) {
			// createInstance must precede use of the WebView cookie classes on older Android
			// releases.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();

			for (Cookie cookie : cookies) {
				Cookie sessionInfo = cookie;
				// Only name, value and domain are copied, so path, expiry and secure flags are
				// lost. Every cookie is set against BASE_URL, whatever its own domain.
				String cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue() + "; domain="
						+ sessionInfo.getDomain();
				cookieManager.setCookie(Storage.BASE_URL, cookieString);
			}
		}
	}

	public void removeAllCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		// Clears only the WebView cookies. The HttpClient's store keeps its session cookies.
		cookieManager.removeAllCookie();
	}

	public void printCookies() {
		CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
		cookieSyncManager.resetSync();
	}

	public void syncCookiesFromAppCookieManager(String url) {

		BasicCookieStore cookieStore = new BasicCookieStore();
		// The client's cookies are replaced by an empty store before anything is read, so on a bad
		// URL or cookie string the client is left with no cookies.
		httpclient.setCookieStore(cookieStore);

		CookieManager cookieManager = CookieManager.getInstance();

		if (cookieManager != null) {
			try {
				RFC2109Spec cSpec = new RFC2109Spec();

				URL cookieURL;
				try {
					cookieURL = new URL(url);

					String cookiesString = cookieManager.getCookie(cookieURL.getHost());

					if (cookiesString != null) {
						// URLs without an explicit port use the scheme's default, for example 443
						// for https.
						int port = cookieURL.getPort() == -1 ? cookieURL.getDefaultPort() : cookieURL.getPort();
						// The origin uses path "/" and is not marked secure, so parsed cookies are
						// accepted for the whole host.
						CookieOrigin cookieOrigin = new CookieOrigin(cookieURL.getHost(), port, "/", false);
						List<Cookie> cookies = cSpec
								.parse(new BasicHeader("set-cookie", cookiesString), cookieOrigin);
						cookieStore.addCookies(cookies.toArray(new Cookie[cookies.size()]));
					}
				} catch (MalformedURLException e) {

				}

			} catch (MalformedCookieException e) {
			}
		}
	}

}
