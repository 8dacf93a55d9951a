/*
 * Records the registration id from a C2DM REGISTRATION broadcast in the shared
 * Storage.gcmRegistrationId field, which GCMIntentService.onRegistered also writes. Broadcasts
 * with any other action are ignored.
 */
package com.lanledor.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanledor.sph.storage.Storage;

/**
 * Class to handle registration ID messages from the c2dm service
 */

public class C2DMRegistrationReceiver extends BroadcastReceiver {
    
    // The Log tag for this class
    private static final String logTag = "C2DM_Registration";
    
    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     *      android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        Logger.w(logTag, "Registration Receiver called");
        
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            Logger.w(logTag, "Received registration ID");
            final String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            
            // An error resets the stored id to an empty string. With no error and no id the
            // previous value stays, so an intent carrying neither extra changes nothing.
            if (error == null) {
                
                if (registrationId != null) {
                    
                    Storage.gcmRegistrationId = registrationId;
                    
                }
            } else {
                Storage.gcmRegistrationId = "";
            }
            Logger.d(logTag, "dmControl: registrationId = " + registrationId + ", error = " + error);
        }
    }
}
