/*
 * Shows the phone's paired Bluetooth devices in a list whose cell backgrounds depend on each
 * device's position. When DeviceClicked receives a MAC address, a worker thread talks to that
 * device over an RFCOMM socket. The worker sends a seven-byte request, reads a thirteen-byte
 * reply, and resends while the reply looks empty. It then decodes the reply with
 * GlucoseMeterRecord and hands it back to the UI thread through handler, where SentData posts it
 * with ServiceCall. Failures go through the shared errorMessage field into CreateDialog, and a
 * separate button asks the server for new data and reports through createSyncDialog.
 */
package com.lanledor.sph.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.DeviceDetails;
import com.lanledor.sph.service.objects.GlucoseReading;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.adapters.DeviceListAdapter;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Lists the paired Bluetooth devices. When the user picks one, the last
 * reading is fetched from the glucose meter and submitted to the server.
 */
public class DeviceListActivity extends Activity {
    private static final String TAG = "DeviceListActivity";

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private ProgressDialog spinner;

    /**
     * Bounds the resend loop in DeviceClicked; because the loop tests tries <= MAX_RETRIES, up to
     * four resends can follow the first request.
     */
    private final int MAX_RETRIES = 3;

    /**
     * Service record UUID that connect uses to open the RFCOMM socket.
     */
    private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Built with the activity, so posted runnables run on the UI thread; the worker in
     * DeviceClicked routes all dialog work through it.
     */
    private Handler handler = new Handler();
    /**
     * Written by onCreate, SetAdapter and the worker thread, and read only when
     * CreateDialog(false) shows it, so it must be set before the failure dialog is posted.
     */
    private String errorMessage = "";

    // Member fields
    private BluetoothAdapter mBtAdapter;

    ListView pairedListView;

    Dialog dialog;

    private ServiceCall.IRequestListener<Object> glucoseSubmitListener;
    private ServiceCall.IRequestListener<Boolean> checkIdealLifeListener;

    private DeviceListAdapter listAdapter;

    /**
     * Set by the worker thread just before SentData is posted, and read there to build the server
     * request.
     */
    GlucoseMeterRecord gmr;
    String localMacAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.device_list);

        // The listeners must exist before the sync button can be clicked, since syncIdealLife
        // passes checkIdealLifeListener.
        setupRequestListeners();

        ImageButton syncBtn = (ImageButton) findViewById(R.id.sync_ideal_life);
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncIdealLife();
            }
        });

        try
        {
            BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // With no adapter the title is hidden and the message stored, but no dialog is shown
            // here and the list stays empty.
            if(myBluetoothAdapter== null){
                errorMessage = getString(R.string.pedometer_error_no_bluetooth);
                findViewById(R.id.txt_title).setVisibility(View.GONE);
            }
            else{
                // Reports cancellation up front, so leaving the screen without a choice returns
                // that result.
                setResult(Activity.RESULT_CANCELED);
                SetAdapter();
            }
        }
        catch(Exception ex)
        {
            // Any failure while reading the adapter or filling the list shows the error dialog and
            // closes the screen.
            errorMessage =getString(R.string.pedometer_error_no_bluetooth);
            CreateDialog(false);
            finish();
        }
    }

    private void setupRequestListeners() {
        // On success the success dialog opens and the sending spinner started in DeviceClicked is
        // closed.
        glucoseSubmitListener = new ServiceCall.IRequestListener<Object>() {
            @Override
            public boolean onError() {
                return false;
            }

            @Override
            public void onSucces(Object t) {
                CreateDialog(true);

                if (spinner != null)
                    spinner.dismiss();
            }
        };

        // Passes the server's yes/no answer straight to createSyncDialog.
        checkIdealLifeListener = new ServiceCall.IRequestListener<Boolean>() {
            @Override
            public boolean onError() {
                return false;
            }

            @Override
            public void onSucces(Boolean syncSucces) {
                createSyncDialog(syncSucces);
            }
        };
    }

    ArrayList<DeviceDetails> devices;
    /**
     * Rebuilds devices from the bonded set and gives each cell a background by position: first,
     * upper half, middle (odd counts only), lower half, last.
     */
    private void SetAdapter(){
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        devices = new ArrayList<DeviceDetails>();
        // With nothing paired the title is hidden, the message stored, and no adapter is attached
        // to the list view.
        if (pairedDevices == null || pairedDevices.size() == 0) {
            findViewById(R.id.txt_title).setVisibility(View.GONE);
            errorMessage = getString(R.string.pedometer_error_none_paired);
        }
        else{
            for(BluetoothDevice d:pairedDevices){
                DeviceDetails dd = new DeviceDetails();
                dd.title = d.getName();
                dd.macAddress = d.getAddress();
                devices.add(dd);
            }
            if(devices.size()>0){
                // A single device gets its own background and no separator below it.
                if(devices.size()==1){
                    devices.get(0).backgroundRes = R.drawable.devices_cell_back1;
                    devices.get(0).suppressSeparator = true;
                }
                else{
                    devices.get(0).backgroundRes = R.drawable.devices_cell_back2;
                    devices.get(0).suppressUpperPadding = false;
                    // Example with five devices: lower is 2 and the count is odd, so index 1 gets
                    // back4, index 2 back3, index 3 back5, and index 4 back5 before the last-cell
                    // rule below. With four devices there is no middle: index 1 back4, index 2
                    // back5, index 3 back6.
                    boolean listHasMid = false;
                    if(devices.size()%2==1)
                        listHasMid = true;
                    int lower = devices.size()/2;

                    for(int i = 1; i< devices.size();i++){
                        DeviceDetails cell = devices.get(i);
                        if(i<lower){
                            cell.backgroundRes = R.drawable.devices_cell_back4;
                        }
                        else if(listHasMid && i==lower){
                            cell.backgroundRes = R.drawable.devices_cell_back3;
                        }
                        else{
                            cell.backgroundRes = R.drawable.devices_cell_back5;
                        }
                        // Checked after the position branches so the last cell always ends with
                        // back6 and no separator; with two devices, index 1 first gets back5.
                        if(devices.size()-1==i){
                            cell.backgroundRes = R.drawable.devices_cell_back6;
                            cell.suppressSeparator = true;
                        }
                    }
                }
            }
            // The adapter is attached only when at least one paired device was found.
            ListView pairedListView = (ListView)findViewById(R.id.devices_list);
            listAdapter = new DeviceListAdapter(this, devices);
            pairedListView.setAdapter(listAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
    }

    /**
     * Stores the address where the worker thread reads it; socket work runs off the UI thread and
     * every UI change goes back through handler.
     */
    public void DeviceClicked(String macAddress){
        localMacAddress = macAddress;
        // The spinner opens on the UI thread before the worker starts; each failure path posts
        // CreateDialog, which dismisses it, and a successful upload closes it in
        // glucoseSubmitListener.
        spinner = ProgressDialog.show(this, getString(R.string.spinner_title), getString(R.string.spinner_message_sending), true);
        Thread thread = new Thread(){
            @Override
            public void run(){
                BluetoothSocket socket = null;
                try{
                    // connect returns null when the connection fails, which takes the not-paired
                    // branch below; exceptions from getRemoteDevice or the streams go to the catch
                    // instead.
                    socket = connect(localMacAddress);
                    if(socket!=null){
                        int tries = 0;
                        Thread.sleep(1000);
                        OutputStream mmOutStream = socket.getOutputStream();
                        InputStream mmInStream = socket.getInputStream();
                        byte[] b = new byte[7];
                        byte[] b2 = new byte[13];
                        b[0] = (byte)-128;
                        b[1] =  2;
                        b[2] =  (byte)~b[1];
                        b[3] =  1;
                        b[4] =  0;
                        b[5] =  (byte)~(b[0] ^ b[2] ^ b[4]);
                        b[6] =  (byte)~(b[1] ^ b[3]);
                        mmOutStream.write(b);
                        mmOutStream.flush();
                        Thread.sleep(1000);
                        // Reads repeat until all 13 bytes arrive or the stream ends. Bytes not
                        // received stay zero and count against IsReadingValid.
                        readReply(mmInStream, b2);
                        // Each retry resends with byte 4 set to the retry count, waits three
                        // seconds and reads into a fresh zeroed buffer, so bytes left from an
                        // earlier reply cannot make a short reply look valid. tries enters as 0 to
                        // 3, so byte 4 takes the values 1 to 4.
                        while(!IsReadingValid(b2) && tries<=MAX_RETRIES){
                            tries++;
                            b[4] =  (byte)tries;
                            mmOutStream.write(b);
                            mmOutStream.flush();
                            Thread.sleep(3000);
                            b2 = new byte[13];
                            readReply(mmInStream, b2);
                        }
                        // Once the retries are spent, the socket is closed and the failure dialog
                        // is posted; errorMessage is set first because the dialog reads it when it
                        // runs.
                        if(!IsReadingValid(b2)){
                            socket.close();
                            errorMessage = getString(R.string.pedometer_error_max_retries);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CreateDialog(false);
                                }
                            });
                            return;
                        }
                        // The reply is decoded only after it passed IsReadingValid, and the socket
                        // is closed before the upload starts.
                        gmr = new GlucoseMeterRecord(b2);
                        socket.close();
                        String dialogText = "Last reading was " + gmr.getResult() + " at " + gmr.getMonth() + "/" + gmr.getDay() + "/" + (gmr.getYear()+2000);
                        // The request shows its progress dialog, so it is sent from the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SentData();
                            }
                        });
                    }
                    else{
                        // A null socket means the connection attempt failed.
                        errorMessage = getString(R.string.pedometer_error_stored_not_paired);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CreateDialog(false);
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // Any exception during the exchange shows the same not-paired message, then
                    // closes the socket and ignores errors from closing.
                    errorMessage = getString(R.string.pedometer_error_stored_not_paired);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CreateDialog(false);
                        }
                    });
                    try {
                        if (socket != null){
                            socket.close();
                        }
                    } catch (Exception e2) {
                    }
                }
            }
        };
        thread.start();
    }

    private void syncIdealLife() {
        // The answer arrives through checkIdealLifeListener and ends in createSyncDialog.
        ServiceCall.sendRequest(checkIdealLifeListener, this, EServerRequest.CHECK_IDEAL_LIFE_FOR_NEW_DATA, true, null);
    }

    private void createSyncDialog(Boolean isSuccessfully) {
        String title = getString(R.string.ideal_life_sync_dialog_title);
        // The refresh flag is set whether the sync succeeded or not.
        Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
        String message = "";
        if(isSuccessfully)
            message = getString(R.string.ideal_life_sync_succes);
        else
            message = getString(R.string.ideal_life_sync_fail);
        CustomDialogManager.ShowOKCancelTitledDialog(this, title, 0, message, true);
        if(spinner!=null)
            spinner.dismiss();
        if(dialog!=null)
            dialog.show();
        if(spinner!=null)
            spinner.dismiss();
    }

    private static String ByteToStringArray(byte[] nrArray){
        String arrayStringRet = "[ ";
        for(byte bb:nrArray){
            arrayStringRet+= String.valueOf(bb) + ", ";
        }
        arrayStringRet+= " ]";
        return arrayStringRet;
    }

    private static void readReply(InputStream in, byte[] buf) throws IOException {
        // One read can return fewer bytes than requested, so off advances by each count; a -1 ends
        // the loop and leaves the rest of buf as the caller passed it.
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) break;
            off += n;
        }
    }

    // A reply with more than five zero bytes is treated as no reading
    private boolean IsReadingValid(byte[] arg){
        // Example: if the stream ends after 7 of 13 bytes, the 6 unfilled zeros already make the
        // reply invalid, while a full reply may hold up to 5 real zero bytes.
        int zeroCount = 0;
        for(byte b:arg){
            if(b==0) zeroCount++;
        }
        return zeroCount<=5;
    }

    /**
     * Returns a connected socket or null; when creating or connecting throws IOException, any
     * socket already created is closed before null is returned.
     */
    private BluetoothSocket connect(String macAddr){
        BluetoothSocket socket = null;
        BluetoothDevice device = mBtAdapter.getRemoteDevice(macAddr);
        boolean succes = false;
        try {
            socket = device.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            socket.connect();
            succes = true;
        } catch (IOException e) {
            if (!succes) {
                succes = false;
                if (socket != null) {
                    try { socket.close(); } catch (IOException e2) { }
                }
                socket = null;
            }
            return socket;
        }
        return socket;
    }

    private void SentData()
    {
        // Needs gmr set by the worker; it runs only from the runnable posted after decoding.
        GlucoseReading gr = new GlucoseReading(gmr);
        ServiceCall.sendRequest(glucoseSubmitListener, this, EServerRequest.OBSERVATION_SECURED, true, new String[] { gr.GetReadingForServer() });

    }

    private void CreateDialog(Boolean isSuccessfully)
    {
        // Shared end point for outcomes: success marks the caller for refresh and shows the titled
        // success dialog, failure shows errorMessage, and both close the spinner.
        if (isSuccessfully)
        {
            Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
            CustomDialogManager.ShowOKTitledDialog(this, getString(R.string.pedometer_dialog_succes_title), 0, getString(R.string.pedometer_dialog_succes_text), true);
        }
        else
        {
            CustomDialogManager.ShowOKDialog(this, errorMessage, true);
        }
        if(spinner!=null)
            spinner.dismiss();
        if(dialog!=null)
            dialog.show();
        if(spinner!=null)
            spinner.dismiss();
    }
}
