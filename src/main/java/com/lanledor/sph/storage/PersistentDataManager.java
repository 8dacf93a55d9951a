/*
 * Stores the user id in a private SharedPreferences file and reads it back, giving -1 when none
 * has been stored.
 */
package com.lanledor.sph.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PersistentDataManager {

	public static final String FILE_NAME = "HealarumPersistent";
	public static final String USER_ID_TOKEN = "HealarumPersistent";

	public static boolean SaveUser(Activity act,int UserID){
		boolean saved = false;
		// SaveUser reports false only when an exception is thrown while the preferences are opened
		// or edited.
		try{
			SharedPreferences settings = act.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(USER_ID_TOKEN, UserID);
			// commit writes synchronously, so the id is on disk before SaveUser returns.
			editor.commit();
			saved = true;
		}catch(Exception ex){
			
		}
		
		return saved;
	}
	
	

	
	public static int GetUserID(Activity act){
		SharedPreferences settings = act.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	    return settings.getInt(USER_ID_TOKEN, -1);
	}
	
}
