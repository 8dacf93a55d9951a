/*
 * Keeps one remembered username in a private SharedPreferences file and caches it in memory. The
 * single instance loads the stored value when it is created. Saves and deletes write through to
 * the file with commit, so the cache and the file stay equal.
 */
package com.lanledor.sph.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UsernameLoader {
	
	private static final String FILE_NAME = "username_backup";
	private static final String USERNAME   = "username";
	
    private Context context;
    private String username;
    private static UsernameLoader instance;
    
    /**
     * The first caller's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static UsernameLoader getInstance(Context context) {
    	if (instance == null) {
    		instance = new UsernameLoader(context);
    	}
    	return instance;
    }

    private UsernameLoader(Context context) {
        this.context = context;
        loadUsername();
    }    
    
    public boolean hasUsername() {
    	return username != null;
    }
    
    public String getUsername() {
    	return username;
    }
    
    /**
     * Gives null when nothing was ever saved or after deleteUsername, which is what hasUsername
     * checks.
     */
    private void loadUsername() {
    	SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	  	username = sharedPref.getString(USERNAME, null);
    }
    
    public void saveUsername(String username) {
    	// Writes only when the value changes, so saving the same name twice touches the file once.
    	// Passing null when a name is stored puts null under the key instead of removing it.
    	if (this.username == null || !this.username.equals(username)) {
        	this.username = username;
    		SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
  		  	prefEditor.putString(USERNAME, username);
  		  	prefEditor.commit();
    	}
    }    
    
    public void deleteUsername() {
    	SharedPreferences sharedPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
	  	prefEditor.remove(USERNAME);
	  	prefEditor.commit();
        username = null;
    }        
}
