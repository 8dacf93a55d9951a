/*
 * Posts an error to the server as a URL-encoded form and falls back to OfflineLogger when anything
 * in the request throws. The post goes to Storage.BASE_URL plus the LOG_ERROR method path, through
 * the shared static httpClient.
 */
package com.lanledor.sph.ui.log;

import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.storage.Storage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class OnlineLogger {
	public static HttpClient httpClient;

	static void logError(String source, Exception exception) {
		sendErrorMessageToServer(source, exception);
	}
	
	private static void sendErrorMessageToServer(String source,
			Exception exception) {
		try {
			// Example: source "Login" with message "timeout" gives log_message "Login Exception
			// body: timeout"; with a null exception the text ends in null.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// log_type
			params.add(new BasicNameValuePair("e_log_type", String
					.valueOf(OnlineOfflineLogger.ERROR)));
			// log_message
			params.add(new BasicNameValuePair("log_message", source
					+ " Exception body: " + (exception != null ? exception.getMessage() : null)));

			String fullUrl = Storage.BASE_URL
					+ EServerRequest.LOG_ERROR.getMethod();
			HttpPost post = new HttpPost(fullUrl);
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			post.setEntity(httpEntity);
			// With no client set the request is built but nothing is sent and no offline copy is
			// made.
			if (httpClient != null) {
				HttpContext httpContext = new BasicHttpContext();
				HttpResponse httpResponse = httpClient
						.execute(post, httpContext);
				// The response body is read fully and discarded.
				EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			OfflineLogger.logError(source, exception);
		}
	}
}
