/*
 * Tests the glucose meter screen using Robolectric's Bluetooth shadows. meter pairs a fake device,
 * keeps its serial socket in link[0], logs in and opens the Connectivity screen's glucose meter
 * row. A test queues RECORD on the socket's input, reads what the app wrote from the output sink,
 * and counts the server's observations before and after. The sync test instead uses the sync
 * button, which moves the server's waiting records into observations.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.bluetooth.DeviceListActivity;
import com.lanledor.sph.managers.HomeScreenManager.EMobileHomeScreenIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GlucoseMeterTest {

	/** The serial port profile, the meter's service. */
	private static final UUID SERIAL = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** The meter's record: 112 mg/dL on 2024-05-20 at 07:30 (date and time in bytes 5, 6, 9, 10; value in 7, 8). */
	private static final byte[] RECORD = { (byte) 0x80, 13, 42, 1, 1, 48, (byte) 180, 4, 112, 1, (byte) 222, 7, 9 };

	/**
	 * The device: a meter paired with the phone, whose serial link answers its record. Then logs in
	 * and opens the glucose meter screen from the start.
	 */
	private static DeviceListActivity meter(BluetoothSocket[] link) throws Exception {
		Activity home = Host.login("patient", "secret12");
		// A fake device known by its address; the name set next is what the device row shows.
		BluetoothDevice meter = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		Shadows.shadowOf(meter).setName("GM-100 meter");
		// The device list is made of bonded devices, so the meter is made the phone's only paired
		// device.
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(meter));
		// The socket is kept so tests can feed its input stream or close it.
		link[0] = meter.createRfcommSocketToServiceRecord(SERIAL);
		Activity connectivity = Host.openHomeIcon(home, EMobileHomeScreenIcons.CONNECTIVITY.GetOrder());
		ListView rows = (ListView) connectivity.findViewById(R.id.list);
		// Row 2 of the Connectivity list is the glucose meter.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		return (DeviceListActivity) Host.next(connectivity);
	}

	/** The message of the dialog showing now, once one shows; the user presses the button. */
	private static String dialog(int button) {
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(button) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read before the click, since the button closes the dialog.
		String message = ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString();
		dialog.findViewById(button).performClick();
		return message;
	}

	private static JsonArray observations() {
		return Host.server().data().list("observations");
	}

	@Test
	public void meterReadingStoredAsObservation() throws Exception {
		BluetoothSocket[] link = new BluetoothSocket[1];
		DeviceListActivity screen = meter(link);
		// The record is queued before the click, so the app finds it on its first read.
		Shadows.shadowOf(link[0]).getInputStreamFeeder().write(RECORD);
		View device = ((ListView) screen.findViewById(R.id.devices_list)).getChildAt(0);
		assertEquals("GM-100 meter", ((TextView) device.findViewById(R.id.txt_title)).getText().toString());
		// The count before is kept, so the new observation is found at that index.
		int before = observations().size();
		device.performClick();

		assertEquals("Your glucose reading was sent.", dialog(R.id.btn_ok));
		byte[] request = new byte[7];
		InputStream sent = Shadows.shadowOf(link[0]).getOutputStreamSink();
		// The app writes a 7-byte request, which is checked byte for byte.
		assertEquals(7, sent.read(request));
		assertArrayEquals(new byte[] { -128, 2, -3, 1, 0, -126, -4 }, request);
		assertEquals(before + 1, observations().size());
		// The new observation is appended at the end of the list.
		JsonObject stored = observations().get(before).getAsJsonObject();
		assertEquals(101, stored.get("patient_id").getAsInt());
		assertEquals(10, stored.get("observation_type_id").getAsInt());
		assertEquals(112, stored.get("value").getAsInt());
		assertEquals("2024-05-20T07:30:00", stored.get("date").getAsString());
	}

	@Test
	public void unreachableMeterStoresNothing() throws Exception {
		BluetoothSocket[] link = new BluetoothSocket[1];
		DeviceListActivity screen = meter(link);
		// The meter is off: its link does not connect.
		link[0].close();
		int before = observations().size();
		((ListView) screen.findViewById(R.id.devices_list)).getChildAt(0).performClick();
		// The failure shows the app's stored error string, and nothing reaches the server.
		assertEquals(screen.getString(R.string.pedometer_error_stored_not_paired), dialog(R.id.btn_ok));
		assertEquals(before, observations().size());
	}

	@Test
	public void idealLifeSyncTakesInWaitingRecords() throws Exception {
		DeviceListActivity screen = meter(new BluetoothSocket[1]);
		int before = observations().size();
		screen.findViewById(R.id.sync_ideal_life).performClick();
		// The success dialog is closed through its cancel button, so that id is passed in.
		assertEquals("Your device data was synced.", dialog(R.id.btn_cancel));
		// Three waiting records become observations, and the waiting list is emptied.
		assertEquals(before + 3, observations().size());
		assertEquals(0, Host.server().data().list("ideal_life_records").size());
		JsonElement weight = observations().get(before);
		// The first new observation is the weight record.
		assertEquals(79.6, weight.getAsJsonObject().get("value").getAsDouble(), 0);

		// Nothing new waits now.
		screen.findViewById(R.id.sync_ideal_life).performClick();
		assertEquals("There was no new data from your devices.", dialog(R.id.btn_ok));
		assertEquals(before + 3, observations().size());
		// After the no-data notice, the screen finishes.
		assertTrue(screen.isFinishing());
	}
}
