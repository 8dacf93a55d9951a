package host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Host part, not the app's: an activity's start parcels its intent as a
 * device does, so the new screen gets copies of the extras, taken when it is started, rather than
 * the starter's objects.
 */
@Implements(Instrumentation.class)
public class ShadowParcellingInstrumentation extends ShadowInstrumentation {

	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
			Intent intent, int requestCode, Bundle options) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(who.getClassLoader());
		return super.execStartActivity(who, contextThread, token, target, copy, requestCode, options);
	}
}
