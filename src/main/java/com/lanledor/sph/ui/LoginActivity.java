/*
 * Login screen: on creation it loads the stored locale, may set up the server from a resource
 * server code, registers for push messages, fills in a remembered username and can send a login
 * straight away from resource test credentials. The login button and the password field's editor
 * action share one click handler, which sends an EServerRequest.LOGIN request through
 * loginListener. On success that listener may switch language and refresh the texts, then opens
 * HomeActivity; on failure it picks a dialog or screen from the server error code.
 * Storage.returner, a static shared with other screens, decides after a child screen returns
 * whether the logo is reloaded or the login screen closes.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.LanguageManager;
import com.lanledor.sph.Logger;
import com.lanledor.sph.SessionManager;
import com.lanledor.sph.constants.AppConstants;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.service2.ServiceManager;
import com.lanledor.sph.storage.ContentManager.DocumentsManager;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.utils.KeyboardUtils;
import com.lanledor.sph.utils.ServerUtils;
import com.lanledor.sph.utils.UsernameLoader;
import com.lanledor.sph.utils.Utils;

/**
 * The login activity
 */
public class LoginActivity extends BaseActivity{
	
	/**
	 * Built in setupRequestListeners and used for both the button-driven login and the automatic
	 * test login.
	 */
	private ServiceCall.IRequestListener<String> loginListener;
	
	private UsernameLoader usernameLoader;

	EditText edt_username;
	EditText edt_password;
	Button btn_login;
	
	private ImageView img_logo;
	
	/**
	 * Set to true in onActivityResult and put back to false on every onResume.
	 */
	private Boolean activityHasResulted = false;
	
	private LanguageManager languageManager;
	
	/**
	 * Stores the resource push sender id in AppConstants.GCM_ID, then either registers with
	 * GCMRegistrar or, if a registration id already exists, copies it to
	 * Storage.gcmRegistrationId. The login requests send that field.
	 */
	public void register(){
		AppConstants.GCM_ID = getString(R.string.gcm_id);
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			String regId = GCMRegistrar.getRegistrationId(this);
		    if (regId.equals("")) {
		    	GCMRegistrar.register(this, AppConstants.GCM_ID);
		    } else {
		    	Storage.gcmRegistrationId = regId;
		        Logger.v("GCM_Message","Already registered");
		    }
		} catch(UnsupportedOperationException e) {
			Logger.e(e);
		}

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the locale it loads is in place when
		// the layout is inflated.
		languageManager = new LanguageManager();
		languageManager.loadLocale(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		usernameLoader = UsernameLoader.getInstance(getApplicationContext());
		
		//Init server connection and fetch URL automatically in case of the local resource file
		//provides a server code as integer (other than -1) and the url has not been fetch yet.
		int serverCode=getResources().getInteger(R.integer.server_code);
		// A server code of -1 means no built-in server; otherwise the logo is set right away if a
		// URL is already stored, or after the asynchronous server setup reports success.
		if(serverCode!=-1){
		
			if(Storage.HasStoredUrl(this)){
				Utils.SetLogo(img_logo, this);
			}else{
				ServerUtils.initAppWithServer(this, String.valueOf(serverCode), new ServerUtils.OnServerInitiated(){
	
					@Override
					public void onInitSuccess() {
						Utils.SetLogo(img_logo, LoginActivity.this);
					}
					
				},false);
	
				Utils.checkIfFirstTime(this);
			}
		}
		
		
		// Show or hide the copyright
		// (this is controlled via the R.bool.show_copyright attribute)
		showOrHideCopyright();
		
		// Register the app for push messages
		register();
		
		// Set the Storage.host
		Storage.SetHost(this);
		// Pre-fills the username saved by the click handler on an earlier login attempt.
		if(usernameLoader.hasUsername()){
			edt_username.setText(usernameLoader.getUsername());
		}

		// Show the logo 
		Utils.SetLogo(img_logo, this);
		// Automatic login uses the resource test credentials and only runs once Storage.BASE_URL
		// is known. Unlike the button path, it sends R.string.app_id without falling back to the
		// app name.
		if (getResources().getBoolean(R.bool.autocomplete_login_data) && Storage.BASE_URL != null) {
			
			ServiceCall.sendRequest(loginListener, this, 
					EServerRequest.LOGIN, true, 
					new String[]{
							getString(R.string.test_user),
							getString(R.string.test_password),
							"1",
							Storage.GetAppVesion(this),
							Storage.getUUID(this),
							Storage.gcmRegistrationId,
							getString(R.string.app_id)});
		}

	}
	
	/**
	 * Initialization of the UI elements
	 */
	@Override
	protected void linkUI() {
		edt_username = (EditText)findViewById(R.id.edt_username);
		edt_password = (EditText)findViewById(R.id.edt_password);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		btn_login = (Button) findViewById(R.id.btn_login);
	}
	
	/**
	 * Update the texts of the user interface
	 */
	private void updateTexts(){
		edt_username.setHint(R.string.page_login_user_name);
		edt_password.setHint(R.string.page_login_password);
		btn_login.setText(R.string.page_login_title);
	}

	/**
	 * Set the appropriate listeners and actions for various elements 
	 */
	@Override
	protected void setListeners() {
		// Empty fields, after trimming, show a prompt dialog instead of sending a request. The
		// username is saved before the request, so it is remembered even if the login fails.
		View.OnClickListener loginClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset the service manager
				ServiceManager.resetServiceManager();
				
				// Get the username and password
				String email = edt_username.getText().toString().trim();
				String password = edt_password.getText().toString().trim();
				
				// Validate username and password
				if (!email.equals("") && !password.equals("")) {
					usernameLoader.saveUsername(email);
					
					// Marks the start of the session timing just before the login request.
					Storage.sessionResetPoint = System.currentTimeMillis();
					String appId = getString(R.string.app_id);
					// When the app id resource is empty, the app name is sent in its place.
					if (appId.equals("")) {
						appId = getString(R.string.app_name);
					}
					
					// Parameter order: username, password, the fixed value "1", app version,
					// device UUID, push registration id and app id.
					ServiceCall.sendRequest(loginListener, LoginActivity.this, 
							EServerRequest.LOGIN, true, 
							new String[]{
									email,
									password,
									"1",
									Storage.GetAppVesion(LoginActivity.this),
									Storage.getUUID(LoginActivity.this),
									Storage.gcmRegistrationId,
									appId});
				} else {
					CustomDialogManager.ShowOKDialog(LoginActivity.this, getString(R.string.page_login_complete));
				}
			}
		};

		btn_login.setOnClickListener(loginClickListener);
		// Pressing the keyboard action on the password field runs the same handler as the button.
		KeyboardUtils.addEditorActionListenerToTextView(this, edt_password, loginClickListener);

		ImageButton img_btn_new_url = (ImageButton) findViewById(R.id.img_btn_new_url);
		img_btn_new_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, CodeSettingsActivity.class);
				// The result is handled in onActivityResult, which reads Storage.returner rather
				// than resultCode.
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Setup of the ServiceCall listener for the login request
	 */
	@Override
	protected void setupRequestListeners() {
		loginListener = new ServiceCall.IRequestListener<String>() {
			
			private View.OnClickListener listener;

			@Override
			// On success
			public void onSucces(String language) {
				// The success payload is a language value. When updateLanguage reports a change,
				// the hints and button text are reloaded, because the views were inflated under
				// the old locale.
				if(languageManager.updateLanguage(language,getBaseContext())){
					updateTexts();
				}
				
				Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
				startActivityForResult(intent, 0);
			}

			@Override
			// On error
			public boolean onError() {
				// Each known server error code leads to its own dialog or screen. Without a code,
				// or with an unknown one, the server's message is shown in a linkified OK dialog.
				if(EServerRequest.LOGIN.getServerErrorCode() != null) {
					String serverErrorCode = EServerRequest.LOGIN.getServerErrorCode();
					if (serverErrorCode.equals("918581113")) {
						//Forcing the user to update the app
						CustomDialogManager.showMarketDialog(LoginActivity.this, EServerRequest.LOGIN.getServerErrorMessage(), EServerRequest.LOGIN.getUrl(), false);
						
					} else if(serverErrorCode.equals("918581105")) {
						//Wrong username and/or password provided
						String err = EServerRequest.LOGIN.getServerErrorMessage();
						// Falls back to the local wrong-credentials text when the server sends no
						// message.
						if(err == null) {
							err = getString(R.string.wrong_username_or_password);
						}
						CustomDialogManager.ShowOKLinkifiedDialog(LoginActivity.this,err,false);
					} else if(serverErrorCode.equals("918581110")) {
						//Show the message and open the password reset screen on confirmation
						listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
						    	LoginActivity.this.startActivity(intent);
							}
						};
						CustomDialogManager.ShowOKDialogWithCustomListener(LoginActivity.this, null,
								EServerRequest.LOGIN.getServerErrorMessage(), listener);
						
					} else if (serverErrorCode.equals("918581111")) {
						//Open the registration page at the redirect URL
						Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
						
						// The redirect path is appended to Storage.BASE_URL, and one slash is
						// dropped when both sides have one. For example, base "a/" with redirect
						// "/r" gives "a/r"; base "a" with "/r" gives "a/r" unchanged.
						String url = EServerRequest.LOGIN.getRedirectUrl();
						if(url.startsWith("/") && Storage.BASE_URL.endsWith("/")) {
							url = url.substring(1);
						}
						url = Storage.BASE_URL + url;
						intent.putExtra("url", url);
						LoginActivity.this.startActivity(intent);
						
					}  else if (serverErrorCode.equals("918581109")) {
						CustomDialogManager.showAgreementDialog(LoginActivity.this);
					}else {
						//Other errors
						CustomDialogManager.ShowOKLinkifiedDialog(LoginActivity.this, 
								EServerRequest.LOGIN.getServerErrorMessage(),false);
					}
				} else {
					CustomDialogManager.ShowOKLinkifiedDialog(
							LoginActivity.this,
							EServerRequest.LOGIN.getServerErrorMessage(),false);
				}
				// Returns true on every path, after showing its own dialog or screen.
				return true;
			}
		};
	}
	
	/**
	 * Determines if the copyright should be shown and hides the ImageView if not
	 */
	private void showOrHideCopyright(){
		boolean showCopyright = getResources().getBoolean(R.bool.show_copyright);
		
		ImageView poweredByLanledorImage = (ImageView) findViewById(R.id.img_powered_by_lanledor);
		
		// The null check lets layouts without the powered-by image work.
		if(!showCopyright && poweredByLanledorImage != null){
			// Hides the image
			poweredByLanledorImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		activityHasResulted = true;
		
		// KILL_APPLICATION is only reset to RETURN_NORMAL here. RETURN_WITH_REFRESH reloads the
		// logo and looks up the view again if the field is empty.
		if(Storage.returner.equals(ReturnTypes.KILL_APPLICATION)){
			Storage.returner = ReturnTypes.RETURN_NORMAL;
		}
		else if(Storage.returner.equals(ReturnTypes.RETURN_WITH_REFRESH)){
			if(img_logo==null){
				img_logo = (ImageView) findViewById(R.id.img_logo);
			}
			Utils.SetLogo(img_logo, this);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Close the login screen when requested
		if(Storage.returner == ReturnTypes.KILL_LOGIN){
			finish();
		}
		// Reset the password field
		ResetUserAndPassword();
		
		// Get the current time
		Storage.sessionResetPoint = System.currentTimeMillis();
		
		if(!activityHasResulted){
			activityHasResulted = false;
		}
		activityHasResulted = false;
		
		// Cleanup Documents
		DocumentsManager.DocumentCleanUp();
		
		// Clears the username field if the saved username has been removed while the screen was
		// away.
		if(!usernameLoader.hasUsername()){
			edt_username.setText("");
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Clearing the password on pause means a password typed before leaving never shows when
		// the screen comes back.
		ResetUserAndPassword();
	}
	
	/**
	 * Clears the password field.
	 */
	private void ResetUserAndPassword(){
		edt_password.setText("");
	}
	
	@Override
	protected void onDestroy(){
		Logger.d("test","Login on destroy");
		// Stops the session and resets the service manager before the activity is torn down.
		SessionManager.getInstance().stop();
		ServiceManager.resetServiceManager();
		
		try{
			android.os.Process.killProcess(android.os.Process.myPid());
		}catch(Exception e){}
		super.onDestroy();
	}
}
