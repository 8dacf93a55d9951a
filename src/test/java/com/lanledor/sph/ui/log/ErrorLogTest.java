package com.lanledor.sph.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.utils.SDCardIOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

	@Test
	public void errorReachesServerElseLocalLog() throws Exception {
		Activity home = Host.login("patient", "secret12");
		OnlineOfflineLogger.logError("HomeActivity.loadHomeScreen", new IllegalStateException("no icons"));
		JsonArray log = Host.server().data().list("error_log");
		assertEquals(1, log.size());
		JsonObject entry = log.get(0).getAsJsonObject();
		assertEquals(101, entry.get("patient_id").getAsInt());
		assertEquals(OnlineOfflineLogger.ERROR, entry.get("e_log_type").getAsInt());
		assertEquals("HomeActivity.loadHomeScreen Exception body: no icons", entry.get("log_message").getAsString());

		// The server out of reach: the entry goes to the local log.
		String server = Storage.BASE_URL;
		Storage.BASE_URL = "http://127.0.0.1:1/";
		OnlineOfflineLogger.logError("HomeActivity.loadHomeScreen", new IllegalStateException("no enums"));
		Storage.BASE_URL = server;
		assertEquals(1, log.size());
		String local = new String(Files.readAllBytes(new File(home.getFilesDir(), SDCardIOUtils.LOG_FILE).toPath()));
		assertTrue(local, local.contains("\"source\": \"HomeActivity.loadHomeScreen\""));
	}
}
