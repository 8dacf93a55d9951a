package com.lanledor.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lanledor.sph.ui.LoginActivity;

/**
 * class that is responsible for managing sessions, especially making sure that
 * if the user doesn't interact with the app for the session timeout (in
 * seconds) the login screen is shown again
 * 
 */
public class SessionManager {

	private static final long SESSION_TIMEOUT = -1;

	private Context context;

	private BroadcastReceiver mReceiver = new ScreenReceiver();

	private long sessionTimeout;

	private long lastSessionTimeout;

	private Handler handler;

	private Runnable runnable;

	private static SessionManager instance;

	private boolean testingMode = false;

	private boolean started;
	
	/**
	 * Set when the timeout fires with no activity visible; the next resume then shows login.
	 */
	public boolean timeoutOnNextResume;

	public void initTestingMode() {
		testingMode = true;
	}

	public boolean isInTestingMode() {
		return testingMode;
	}

	private SessionManager() {

		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				onSessionTimeoutHandler();
			}
		};
	}

	public void start(Context context) {

		this.context = context;

		// register screen off/on receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		// Prevents registering the receiver twice, though the stored context is still replaced.
		if (!started) {
			context.registerReceiver(mReceiver, filter);
		}
		started = true;
	}

	public void stop() {

		if (started) {
			try {
				// Any failure while unregistering is ignored so that started still ends false.
				context.unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}
		}

		started = false;
	}

	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * handle the event in which the screen of the phone goes off
	 */
	public void onScreenOff() {
		if (started) {
			// Only the pending callback is cancelled. On screen-on, elapsed time is rechecked
			// against lastSessionTimeout.
			handler.removeCallbacks(runnable);
		}
	}

	private final long getTimeMillis() {
		return System.currentTimeMillis();
	}

	private final long checkSessionTimeout() {
		long timeLeft = 0;

		if (!started) {
			return timeLeft;
		}

		// Whole seconds since the last reset, e.g. 95,400 ms gives 95. Reaching sessionTimeout
		// fires the timeout and returns -1.
		long sessionDelta = (getTimeMillis() - lastSessionTimeout) / 1000;
		if (sessionDelta >= sessionTimeout) {
			onSessionTimeoutHandler();
			return -1;
		}
		return sessionDelta;
	}

	/**
	 * handle the event in which the screen of the phone goes on
	 */
	public void onScreenOn() {
		if (started) {
			long sessionDelta = checkSessionTimeout();
			if (sessionDelta != -1) {
				// start next session
				long waitTime = (sessionTimeout - sessionDelta) * 1000;
				handler.postDelayed(runnable, waitTime);
			}
		}
	}

	/** In seconds */
	public boolean setOrResetTimeout(int timeout) {

		// While sessionTimeout is 0 the expiry check is skipped. An already expired session fires
		// and keeps the old timeout.
		boolean timeoutHappened = sessionTimeout == 0 ? false : checkSessionTimeout() == -1 ? true : false;

		if (!timeoutHappened) {

			sessionTimeout = timeout;

			// start next session
			lastSessionTimeout = getTimeMillis();
			if (started) {
				handler.removeCallbacks(runnable);

				// Multiplied as int, so timeout must stay at or below 2,147,483 s.
				long waitTime = timeout * 1000;
				handler.postDelayed(runnable, waitTime);
			}
		}
		return timeoutHappened;
	}

	public void onSessionTimeoutHandler() {
		
		// Testing mode suppresses timeouts entirely.
		if (testingMode) {
			return;
		}
		
		if (!MainApplication.isAtLeastOneActivityVisible()) {
			timeoutOnNextResume = true;
		} else {
			timeoutOnNextResume = false;
			// Unregisters the screen receiver; tracking resumes only after start is called again.
			stop();
			lastSessionTimeout = 0;
			Intent i = new Intent(context, LoginActivity.class);
			// CLEAR_TOP closes activities above an existing LoginActivity in the task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_FROM_BACKGROUND);
			context.startActivity(i);
		}
	}

	public void onActivityPaused() {
	}

	public void onActivityResumed() {
		if (timeoutOnNextResume) {
			onSessionTimeoutHandler();
		}
		
	}
}
