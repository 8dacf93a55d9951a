/*
 * Checks OnlineOfflineLogger.logError in two states. While the server is reachable, one entry
 * reaches its error_log with the patient id, the ERROR type and the message "source Exception
 * body: message". With BASE_URL pointed at an unreachable address, the entries land in
 * OfflineLogger's local list instead.
 */
package com.lanledor.sph.ui.log;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

	@Test
	public void errorReachesServerElseLocalLog() throws Exception {
		Host.login("patient", "secret12");
		OnlineOfflineLogger.logError("HomeActivity.loadHomeScreen", new IllegalStateException("no icons"));
		JsonArray log = Host.server().data().list("error_log");
		assertEquals(1, log.size());
		JsonObject entry = log.get(0).getAsJsonObject();
		assertEquals(101, entry.get("patient_id").getAsInt());
		assertEquals(OnlineOfflineLogger.ERROR, entry.get("e_log_type").getAsInt());
		assertEquals("HomeActivity.loadHomeScreen Exception body: no icons", entry.get("log_message").getAsString());

		// The server out of reach: the entries go to the local log, each with the error logged.
		String server = Storage.BASE_URL;
		// Nothing listens on loopback port 1, so each post fails and the logger falls back
		// locally.
		Storage.BASE_URL = "http://127.0.0.1:1/";
		OnlineOfflineLogger.logError("HomeActivity.loadHomeScreen", new IllegalStateException("no enums"));
		OnlineOfflineLogger.logError("TaskListActivity.onCreate", new IllegalStateException("no tasks"));
		// BASE_URL is static, so it is restored before the asserts so that a failure cannot leave
		// it broken.
		Storage.BASE_URL = server;
		assertEquals(1, log.size());
		// The local list keeps call order: index 0 is the first failed call.
		List<LogableErrorObject> local = OfflineLogger.getCurrentErrors();
		assertEquals(2, local.size());
		assertEquals("no enums", local.get(0).getErrorMessage());
		assertEquals("TaskListActivity.onCreate", local.get(1).getSource());
	}
}
