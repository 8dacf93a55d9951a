/*
 * Process-wide static holder for app state: the cached app version and user id, the server base
 * URL, code and logo key kept in SharedPreferences, and models that screens share. The user id is
 * loaded lazily from PersistentDataManager and written back to it only when it changes. SetHost
 * loads the stored base URL and, when none is stored, either opens the code entry screen or looks
 * up the server from a built-in code on a background thread. The returner and
 * globalHomeScreenRefresFlag fields carry refresh requests between screens, such as those set by
 * ContentManager.
 */
package com.lanledor.sph.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.modules.observations.controllers.ObservationDataAggregateController;
import com.lanledor.sph.modules.quiz.models.QuizAnswerModel;
import com.lanledor.sph.service.objects.Badge;
import com.lanledor.sph.service.objects.Challenge;
import com.lanledor.sph.service.objects.ChallengeDetails;
import com.lanledor.sph.service.objects.ColorItem;
import com.lanledor.sph.service.objects.Plan;
import com.lanledor.sph.service.objects.PlanRecommendation;
import com.lanledor.sph.service.objects.PlanStage;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.service.objects.TaskDetails;
import com.lanledor.sph.service.objects.UpdateDetails;
import com.lanledor.sph.service2.ServiceManager;
import com.lanledor.sph.ui.CodeSettingsActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.utils.Utils;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;

public class Storage {
	public static final String PREFS_NAME = "HEAL_URL_PREF";
	/**
	 * Cached version name; null or blank makes the next GetAppVesion call look it up again.
	 */
	private static String APP_VERSION = null;
	/**
	 * -1 means not parsed yet; a failed parse leaves -1, so the next call tries again.
	 */
	private static double APP_VERSION_DOUBLE = -1;
	public static String BASE_URL;
	public static String BASE_CODE;
	public static String BASE_LOGO_URI;
	private static final String URL_KEY = "base_url";
	private static final String BASE_CODE_KEY = "base_code";
	private static final String BASE_LOGO_KEY = "base_logo";
    public static final String VERSION1DOT2 = "1.2";
    public static final String VERSION2DOT0 = "2.0";

	
	public static String gcmRegistrationId = "";

	public static final String NO_ADHERENCE_STRING = "";
	
	/**
	 * Caches the package versionName and returns null when the package info cannot be found.
	 */
	public static String GetAppVesion(Context ctx) {

		if (APP_VERSION == null || APP_VERSION.trim().length() == 0) {
			PackageInfo pInfo;
			try {
				pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				APP_VERSION = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				APP_VERSION = null;
			}
		}

		return APP_VERSION;
	}
	
	public static final boolean checkIfIsVersion1Dot2(Context ctx){
		String appVerion = GetAppVesion(ctx);
		// Compares by prefix, so "1.2" and "1.2.5" match, and "1.20" matches too; a null version
		// throws NullPointerException.
		return appVerion.startsWith(VERSION1DOT2);
	}

	public static double GetAppVesionAsDouble(Activity act) {

		if (APP_VERSION_DOUBLE == -1) {
			PackageInfo pInfo;
			try {
				pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
				// The whole versionName must parse as a number: "2.0" gives 2.0, while "2.0.1"
				// throws NumberFormatException, which is logged and leaves -1.
				APP_VERSION_DOUBLE = Double.parseDouble(pInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.e(e);
			} catch(NumberFormatException ex){
				Logger.e(ex);
			}
		}

		return APP_VERSION_DOUBLE;
	}

	/**
	 * -1 means unknown, the same value PersistentDataManager returns when no id is stored.
	 */
	private static int user_id = -1;
	
	public static String userFirstName;
	
	public static int GetUserID(Activity act) {
		// Loads from preferences only while nothing is cached and an activity is given; with a
		// null activity and no cached id the result is -1.
		if (user_id == -1 && act != null) {
			user_id = PersistentDataManager.GetUserID(act);
		}
		return user_id;
	}

	public static void SetUserID(Activity act, int UserID) {
		// An unchanged id skips the preference write.
		if(user_id!=UserID){
			user_id = UserID;
			PersistentDataManager.SaveUser(act, UserID);
		}
		
	}
	
	public static int getDropImage(int code){
		
		int dropImage = 0;
		
		// Codes 0, 1 and 2 map to flag drawables; any other code returns 0, which is no resource.
		switch (code) {
			case 0:
				dropImage  = R.drawable.mini_flag_red;
				break;
			case 1:
				dropImage  = R.drawable.mini_flag_green;
				break;
			case 2:
				dropImage  = R.drawable.mini_flag_yellow;
				break;
			default:
				break;
		}
		
		return dropImage;
	}
	
	public static void SetHost(Activity act) {
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Only a stored URL skips setup; without one, a server_code resource of -1 opens
		// CodeSettingsActivity, and any other value is looked up automatically.
		BASE_URL = settings.getString(URL_KEY, null);
		int serverCode = act.getResources().getInteger(R.integer.server_code);
		if (BASE_URL == null) {
			if(serverCode == -1){
				Intent intent = new Intent(act, CodeSettingsActivity.class);
				act.startActivityForResult(intent, 0);
			}else{
				handleAutomaticCodeInsert(act, serverCode);
			}
			
		}

	}
	
	
	private static void handleAutomaticCodeInsert(final Activity act, final int code) {
		// The progress dialog is created and shown on the calling thread before the worker starts.
		final Dialog spinner = CustomDialogManager.showProgressDialog(act, act.getString(R.string.spinner_message_sending));

		spinner.show();

		// The server lookup and logo fetch run off the UI thread; view changes are posted back
		// with runOnUiThread because Android views may only be touched on the UI thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// get server url
				String code_str = String.valueOf(code);
				final String url = ServiceManager.getInstance().GetServer(act,code_str);
				// get logo from server, delete the stored one if there is none
				Bitmap logo = Utils.getLogoBitmap(url);
				// With no logo returned, any previously stored logo is deleted so the old one is
				// not shown.
				if(logo == null)
					Utils.deleteLogo(act);
				// store server url
				StoreBaseUrl(act, url, code_str, Utils.LOGO_FILE_NAME);
				act.runOnUiThread(new Runnable() {
					public void run() {
						spinner.dismiss();
						// The logo view is looked up in whichever layout the activity shows when
						// this runs.
						Utils.SetLogo((ImageView) act.findViewById(R.id.img_logo), act);
					}
				});
			}
		};
		thread.start();
	}
	
	public static boolean GetBaseLogoUri(Activity act){
		boolean saved = false;
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		BASE_LOGO_URI = settings.getString(BASE_LOGO_KEY, null);
		// Loads the stored logo value into BASE_LOGO_URI and reports whether one exists.
		saved = BASE_LOGO_URI!=null;
		return saved;
	}

	public static boolean GetBaseCode(Activity act){
		boolean saved = false;
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Loads the stored code into BASE_CODE and reports whether one exists.
		BASE_CODE = settings.getString(BASE_CODE_KEY, null);
		saved = BASE_CODE!=null;
		return saved;
	}
	
	public static void StoreBaseUrl(Activity act, String url, String code, String logoUrl) {
		if(url != null && !url.equals("/"))
			url += "/";
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(URL_KEY, url);
		editor.putString(BASE_CODE_KEY, code);
		editor.putString(BASE_LOGO_KEY, logoUrl);
		// commit writes synchronously, so the new values are on disk before BASE_URL is updated.
		editor.commit();
		BASE_URL = url;
	}

	public static boolean HasStoredUrl(Activity act) {
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String url = settings.getString(URL_KEY, null);
		// Reads preferences directly instead of BASE_URL, so it gives the right answer before
		// SetHost has run.
		return url != null;
	}
	
	public static int session_keep_alive_seconds = 0;
	public static long sessionResetPoint = 0;
	
	//***************************************************//
	//Take User Task details model
	public static TaskDetails taskDetails = new TaskDetails();

	public static String TaskListSubmitCongratMessage;
	public static String TaskDetailsSubmitCongratMessage;
	public static LatLng StreetViewPoint;
	public static String ServerCallErrorMessage = null;
	public static int currentTaskPosition;
	public static int questionnaireId;
	public static int currentTaskId;;
	public static QuizAnswerModel quizAnswerModel;
	
	//***************************************************//
	//user progress
	public static String stage;
	public static String stages;
        public static String plansTerm;
	public static String planTerm;
	public static String adherenceTerm;
	public static String coach;
	public static String coaches;
	
	public static ObservationDataAggregateController aggregateController;
	
	//***************************************************//
	//Health details
	public static String currentHealthName;
	public static int currentHealthDescriptionID;
	public static int currentHealthDetailID;
	
	//***************************************************//
	//Community Activity
	public static String communityActivityUrl;

	public static TimeZone lastTimeZone;

	public static ArrayList<PlanStage> planStages;
	public static PlanStage currentPlanStage;
	public static ArrayList<ColorItem> colors;
	
	public static ArrayList<Plan> plans;

	public static int currentPlanPosition;
	public static PlanRecommendation currentPlanRecommendation;
	public static ArrayList<PlanRecommendation> planRecommendations;
	public static ArrayList<PlanRecommendation> planRecommendationsNew;
	public static int currentRecomPosition;

	public static ArrayList<StageContentListItem> planContentItems;

	public static int currentContentPosition;
	
	public static ArrayList<Challenge> challenges;
	public static Challenge selectedChallenge;

	
	public static int getColor(int color_order){
		
		int color = 0;
		
		// With no server color list, orders 0, 1, 2 and 4 return fixed fallback values; order 3 or
		// an unknown order falls through.
		if(colors == null || colors.isEmpty()){
			
			switch (color_order) {
                case 0:
                color = 0xFFFF0000;
                return color;
            case 1:
                color = 0xFF00CC00;
                return color;
            case 2:
                color = 0xFFFFFF33;
                return color;
            case 4:
                color = 0xFF5896A1;
                return color;
			}
		}
		
		if (colors != null) {
			// Linear search for the first item whose order matches; no match leaves 0, so with an
			// empty list and order 3 the result is 0.
			for (ColorItem colorItem : colors) {
				if(colorItem.order == color_order){
					color = colorItem.colorValue;
					break;
				}
			}
		}
		return color;
	}
	
	//***************************************************//
	//Challenge details
	public static ChallengeDetails challengeDetails;
	public static boolean suspended;
	public static String ssoToken;
	public static String pdfDocumentPath;

	//***************************************************//
	
	public static String getUUID(Activity act){

		final TelephonyManager tm = (TelephonyManager) act.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Joining each value with "" turns a null into the text "null", so hashCode never sees
		// null.
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + Settings.Secure.getString(act.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The Android id hash becomes the most significant 64 bits; the least significant 64 bits
		// hold the device id hash shifted into the upper half, combined with the SIM serial hash
		// by bitwise OR.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
	
	//***************************************************//
	//Call Result Handling
	public static int HomeSelectedUpdateCount;
	/**
	 * Starts as an empty list, so it can be iterated before any updates are loaded.
	 */
	public static ArrayList<UpdateDetails> updates = new ArrayList<UpdateDetails>();
	public static int currentUpdatePosition;
	
	//***************************************************//
	//Badge
	public static ArrayList<Badge> badges;
	/**
	 * Starts as an empty Badge, so readers never see null before a badge is chosen.
	 */
	public static Badge currentBadge = new Badge();
	
	//***************************************************//
	//Follow set
	public static boolean userIsSRNRegistered = true;
	public static boolean hasJoinSRNAPIS = false;
	public static String SRNTermsAndConditions = null;
	
	public static int real_stage = -1;
	
	//***************************************************//
	//Return from activity
	public static ReturnTypes returner = ReturnTypes.RETURN_NORMAL;;
	/**
	 * ContentManager sets this to true when the watched request returns a result of 1 or more.
	 */
	public static boolean globalHomeScreenRefresFlag = false;

	public static final String LOGIN_REDIRECT = "accounts/login/";
        public static boolean reloadUrl = true;

}
