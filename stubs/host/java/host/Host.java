package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.managers.HomeScreenManager.HomeIcon;
import com.lanledor.sph.managers.HomeScreenManager.HomeScreenManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Server;

/**
 * Host part, not the app's: what the device does before the app runs. It starts the server
 * replacement, points the app's server-code lookup at it, grants the manifest's permissions as the
 * installer does for the app's target, and opens the launcher activity that the manifest names.
 */
public final class Host {

	private static Server server;

	private Host() {
	}

	/** Starts the server replacement once and points the server-code lookup at it. */
	public static Server server() {
		if (server == null) {
			server = Server.start(0);
			System.setProperty("sph.services.url", server.baseUrl() + "apis/servers/");
			System.setProperty("sph.docviewer.url", server.baseUrl() + "library/viewer/?url=");
			System.setProperty("sph.googleapis.url", server.baseUrl() + "maps/api/directions/json");
			System.setProperty("sph.geocode.url", server.baseUrl() + "maps/api/geocode/json");
			System.setProperty("sph.streetview.url", server.baseUrl() + "maps/api/streetview");
		}
		return server;
	}

	/** Grants every permission the manifest asks for, as the installer does below target 23. */
	public static void grantManifestPermissions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	/** Opens the manifest's MAIN/LAUNCHER activity as the launcher does. */
	public static ActivityController<Activity> launch() throws Exception {
		server().reset();
		grantManifestPermissions();
		Application app = RuntimeEnvironment.getApplication();
		// The device is a phone: it can dial.
		Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, found.get(0).activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<Activity> launcher = (Class<Activity>) Class.forName(found.get(0).activityInfo.name);
		ActivityController<Activity> controller = Robolectric.buildActivity(launcher, main).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Builds the activity that the given one started last, as the system would, and shows it. */
	public static Activity next(Activity from) {
		Intent started = Shadows.shadowOf(from).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) Class.forName(started.getComponent().getClassName());
			Activity next = Robolectric.buildActivity(type, started).setup().get();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Waits for the intent that the activity starts with CLEAR_TOP and delivers it to the instance
	 * of its screen below, as the system does: a singleTop screen gets it in onNewIntent; another
	 * one is closed and opened anew. Returns the screen shown.
	 */
	public static Activity clearTop(Activity from, Activity below) throws Exception {
		ShadowActivity shadow = Shadows.shadowOf(from);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent started = shadow.peekNextStartedActivity();
		if (!started.getComponent().getClassName().equals(below.getClass().getName())) {
			throw new IllegalStateException("started " + started.getComponent());
		}
		ActivityInfo info = below.getPackageManager().getActivityInfo(started.getComponent(), 0);
		if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP && (started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
			below.finish();
			return next(from);
		}
		shadow.getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(below, started);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return below;
	}

	/**
	 * Lets the app's request threads answer: idles the main looper until the condition holds
	 * (10 s at most).
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		do {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Waits until the activity starts another one, then builds and shows it as the system would. */
	public static Activity awaitNext(Activity from) {
		ShadowActivity shadow = Shadows.shadowOf(from);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return next(from);
	}

	/**
	 * As a user does on a new install: types the provider's code on the server-code screen, comes
	 * back to login and logs in; returns the screen that the login opens.
	 */
	public static Activity login(String username, String password) throws Exception {
		Activity login = launch().get();
		Activity code = next(login);
		((EditText) code.findViewById(R.id.edt_code)).setText(server().data().provider().getAsJsonArray("codes").get(0).getAsString());
		code.findViewById(R.id.btn_confirm).performClick();
		waitFor(code::isFinishing);
		((EditText) login.findViewById(R.id.edt_username)).setText(username);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return awaitNext(login);
	}

	/**
	 * Touches the home icon of the given e_home_screen_icon as a user does (finger down, finger up),
	 * once the home shows its icons, and returns the screen it opens (null if it opens none).
	 */
	public static Activity openHomeIcon(Activity home, int eHomeScreenIcon) {
		View root = home.getWindow().getDecorView();
		waitFor(() -> HomeScreenManager.icons != null && !HomeScreenManager.icons.isEmpty()
				&& HomeScreenManager.icons.get(0).GetView().getRootView() == root);
		for (HomeIcon icon : HomeScreenManager.icons) {
			if (icon.getIconData().e_home_screen_icon == eHomeScreenIcon) {
				View button = icon.GetView().findViewById(R.id.btn_icon);
				long now = SystemClock.uptimeMillis();
				button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
				button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
				return awaitNext(home);
			}
		}
		throw new IllegalArgumentException("no home icon " + eHomeScreenIcon);
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
